// Stand-in for the support library's ActionBarDrawerToggle: only the members this app calls.
package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

/**
 * The drawer listener behind the action bar's home button: onOptionsItemSelected opens or closes the left
 * drawer for android.R.id.home. The drawer callbacks do nothing until overridden.
 */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final DrawerLayout drawerLayout;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDescRes, int closeDescRes) {
        this.drawerLayout = drawerLayout;
    }

    /** A drawer's state changed. */
    @Override
    public void onDrawerStateChanged(int newState) {
    }

    /** A drawer opened. */
    @Override
    public void onDrawerOpened(View drawerView) {
    }

    /** A drawer closed. */
    @Override
    public void onDrawerClosed(View drawerView) {
    }

    /** Configuration change: nothing to do. */
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /** Sync with the drawers' state: nothing to do. */
    public void syncState() {
    }

    /** Toggles the left drawer for the home item; true when the item was handled. */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null || item.getItemId() != android.R.id.home || drawerLayout == null) {
            return false;
        }
        if (drawerLayout.isDrawerVisible(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
        return true;
    }
}
