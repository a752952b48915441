/*
 * Declares a generic one-method callback that acts on a single item.
 */
package lorrator.android.wikiexplorer;

public interface ItemAction<T> {
    void perform(T item);
}
