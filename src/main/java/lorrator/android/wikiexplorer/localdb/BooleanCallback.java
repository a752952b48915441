/*
 * Single-method callback that hands one boolean result back to its caller.
 */
package lorrator.android.wikiexplorer.localdb;

public interface BooleanCallback {
    public void onResult(boolean result);
}
