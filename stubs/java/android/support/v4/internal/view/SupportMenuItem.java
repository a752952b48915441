// Stand-in for the support library's menu item interface (SupportMenuItem): only what this app uses.
package android.support.v4.internal.view;

import android.view.MenuItem;

/**
 * A menu item of a menu handed to the app's code. The menus given to options-menu and action-mode
 * callbacks are wrapped (see MenuWrapper), so their items can be cast to this type.
 */
public interface SupportMenuItem extends MenuItem {
}
