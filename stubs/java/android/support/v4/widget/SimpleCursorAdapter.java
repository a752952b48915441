// Stand-in for the support library's SimpleCursorAdapter: only the members this app calls.
package android.support.v4.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

/** The framework SimpleCursorAdapter with its own ViewBinder. */
public class SimpleCursorAdapter extends android.widget.SimpleCursorAdapter {

    /** Binds a cursor column to a view; false lets the adapter bind it. */
    public interface ViewBinder {
        boolean setViewValue(View view, Cursor cursor, int columnIndex);
    }

    public SimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    public void setViewBinder(ViewBinder binder) {
        super.setViewBinder(binder == null ? null : binder::setViewValue);
    }
}
