// Stand-in for the support library's ActionBarDrawerToggle: only the members this app calls.
package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

/**
 * The drawer listener behind the action bar's home button: a(MenuItem) opens or closes the left
 * drawer for android.R.id.home. The drawer callbacks do nothing until overridden.
 */
public class t implements DrawerLayout.DrawerListener {
    private final DrawerLayout drawerLayout;

    public t(Activity activity, DrawerLayout drawerLayout, int openDescRes, int closeDescRes) {
        this.drawerLayout = drawerLayout;
    }

    /** A drawer's state changed. */
    @Override
    public void a(int newState) {
    }

    /** A drawer opened. */
    @Override
    public void a(View drawerView) {
    }

    /** A drawer closed. */
    @Override
    public void b(View drawerView) {
    }

    /** Configuration change: nothing to do. */
    public void a(Configuration newConfig) {
    }

    /** Sync with the drawers' state: nothing to do. */
    public void a() {
    }

    /** Toggles the left drawer for the home item; true when the item was handled. */
    public boolean a(MenuItem item) {
        if (item == null || item.getItemId() != android.R.id.home || drawerLayout == null) {
            return false;
        }
        if (drawerLayout.g(Gravity.LEFT)) {
            drawerLayout.e(Gravity.LEFT);
        } else {
            drawerLayout.d(Gravity.LEFT);
        }
        return true;
    }
}
