/*
 * Binds a reading-list cursor to one-line rows that show each list's title. Permanent lists stored
 * under the markers "DEFAULT" and "NA" are shown with localized names; every other title appears
 * as stored.
 */
package lorrator.android.wikiexplorer.menu;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import lorrator.android.wikiexplorer.R;
import lorrator.android.wikiexplorer.WikiLog;

public class ReadingListsAdapter extends CursorAdapter {
    private final LayoutInflater inflater;

    public ReadingListsAdapter(Context context, Cursor cursor) {
        // The true flag tells CursorAdapter to requery automatically when the cursor's data
        // changes.
        super(context, cursor, true);
        this.inflater = LayoutInflater.from(context);
    }

    public void bindView(View view, Context context, Cursor cursor) {
        try {
            String value = cursor.getString(cursor.getColumnIndex("Title"));
            String title = value;
            // Any positive Permanent value counts as permanent.
            Boolean permanent = cursor.getInt(cursor.getColumnIndex("Permanent")) > 0;
            // A list that is not permanent keeps its stored title even when that title is DEFAULT
            // or NA.
            if (permanent && value != null && value.equals("DEFAULT")) {
                title = context.getString(R.string.defaultReadingListName);
            } else if (permanent && value != null && value.equals("NA")) {
                title = context.getString(R.string.NA);
            }
            TextView text = (TextView) view.findViewById(android.R.id.text1);
            if (text != null) {
                text.setText(title);
            }
        } catch (Exception e) {
            WikiLog.error("NavigationReadingListsAdapter failed to bindView. Reason: " + e);
            e.printStackTrace();
        }
    }

    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return this.inflater.inflate(android.R.layout.simple_list_item_1, null);
    }
}
