/*
 * Drawer toggle for ReadArticleActivity's DrawerLayout. State changes are passed on to
 * ActionBarDrawerToggle. The opened and closed callbacks are overridden with empty bodies and do
 * not call super, so the base class's handling for those two events never runs.
 */
package lorrator.android.wikiexplorer.activities;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

class ReadArticleDrawerToggle extends ActionBarDrawerToggle {

    private final ReadArticleActivity readArticleActivity;

    ReadArticleDrawerToggle(ReadArticleActivity readArticleActivity, Activity activity, DrawerLayout drawerLayout, int imageResource, int navigation) {
        super(activity, drawerLayout, imageResource, navigation);
        this.readArticleActivity = readArticleActivity;
    }

    @Override
    public void onDrawerStateChanged(int state) {
        super.onDrawerStateChanged(state);
    }

    @Override
    public void onDrawerOpened(View view) {
    }

    @Override
    public void onDrawerClosed(View view) {
    }
}
