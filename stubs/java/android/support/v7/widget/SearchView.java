// Stand-in for the support library's SearchView: only the members this app calls.
package android.support.v7.widget;

import android.content.Context;

/** The framework SearchView with its own OnCloseListener type. */
public class SearchView extends android.widget.SearchView {

    /** Told when the user closes the search view; true consumes the close. */
    public interface OnCloseListener {
        boolean onClose();
    }

    public SearchView(Context context) {
        super(context);
    }

    public void setOnCloseListener(OnCloseListener listener) {
        super.setOnCloseListener(listener == null ? null : listener::onClose);
    }
}
