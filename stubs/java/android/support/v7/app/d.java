// Stand-in for the support library's ActionBar.OnNavigationListener: only what this app uses.
package android.support.v7.app;

/** Told when an entry of the action bar's navigation list is chosen. */
public interface d {
    boolean a(int itemPosition, long itemId);
}
