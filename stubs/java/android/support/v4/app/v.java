// Stand-in for the support library's FragmentManager.OnBackStackChangedListener: only what this app uses.
package android.support.v4.app;

/** Told after every committed transaction and after every back-stack pop (posted to the main thread). */
public interface v {
    void a();
}
