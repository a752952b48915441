/*
 * Ties the action bar home button to the drawer layout and forwards drawer open and close events
 * to TwoDrawerActivity as a DrawerSide.
 */
package lorrator.android.wikiexplorer.activities;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

import lorrator.android.wikiexplorer.WikiLog;

class DrawerToggle extends ActionBarDrawerToggle {

    final TwoDrawerActivity owner;
    final TwoDrawerActivity host;

    /**
     * owner supplies the drawer views to compare against and gets its menu rebuilt; host receives
     * the side callbacks. TwoDrawerActivity passes itself for owner, activity and host. i and i2
     * are the open and close description string ids.
     */
    DrawerToggle(TwoDrawerActivity owner, Activity activity, DrawerLayout drawerLayout, int i, int i2, TwoDrawerActivity host) {

        super(activity, drawerLayout, i, i2);
        this.owner = owner;
        this.host = host;
    }

    public void onDrawerStateChanged(int i) {
        super.onDrawerStateChanged(i);
    }

    /**
     * The options menu is rebuilt on every open and close. A view that matches neither drawer
     * triggers only that rebuild.
     */
    public void onDrawerOpened(View arg0) {
        owner.supportInvalidateOptionsMenu();
        if (arg0 == owner.leftDrawer) {
            WikiLog.info("Left drawer was opened");
            host.onDrawerOpened(DrawerSide.LEFT);
        } else if (arg0 == owner.rightDrawer) {
            WikiLog.info("Right drawer was opened");
            host.onDrawerOpened(DrawerSide.RIGHT);
        }
    }

    public void onDrawerClosed(View arg0) {
        owner.supportInvalidateOptionsMenu();
        if (arg0 == owner.leftDrawer) {
            WikiLog.info("Left drawer was closed");
            host.onDrawerClosed(DrawerSide.LEFT);
        } else if (arg0 == owner.rightDrawer) {
            WikiLog.info("Right drawer was closed");

            host.onDrawerClosed(DrawerSide.RIGHT);
        }
    }
}
