// Stand-in for the support library's MenuItemCompat: only the members this app calls.
package android.support.v4.view;

import android.view.MenuItem;

/** Static helpers over the framework MenuItem. */
public final class MenuItemCompat {

    /** Listener told when an item's action view expands or collapses. */
    public interface OnActionExpandListener {
        boolean onMenuItemActionExpand(MenuItem item);

        boolean onMenuItemActionCollapse(MenuItem item);
    }

    private MenuItemCompat() {
    }

    public static MenuItem setOnActionExpandListener(MenuItem item, OnActionExpandListener listener) {
        return item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem expanded) {
                return listener.onMenuItemActionExpand(item);
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem collapsed) {
                return listener.onMenuItemActionCollapse(item);
            }
        });
    }

    /** Collapses the item's action view. */
    public static boolean collapseActionView(MenuItem item) {
        return item.collapseActionView();
    }
}
