// Stand-in for the support library's SimpleCursorAdapter under its second, obfuscated name.
package android.support.v4.widget;

import android.content.Context;
import android.database.Cursor;

/** The support SimpleCursorAdapter (a(Cursor) changes the cursor). */
public class ap extends SimpleCursorAdapter {

    public ap(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }
}
