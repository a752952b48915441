// Stand-in for the support library's ActionBarDrawerToggle under its real name (the same class as t).
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;

/** The drawer toggle; see t. */
public class ActionBarDrawerToggle extends t {

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDescRes, int closeDescRes) {
        super(activity, drawerLayout, openDescRes, closeDescRes);
    }
}
