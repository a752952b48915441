/*
 * Acts as the ViewBinder for LibraryFragment's cursor adapter and formats only the value at column
 * index 5, which is parsed with WikiDatabaseHelper.parseDate, as a relative time span. It returns
 * false for other columns so the adapter binds them itself.
 */
package lorrator.android.wikiexplorer.fragments;

import android.database.Cursor;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import lorrator.android.wikiexplorer.localdb.WikiDatabaseHelper;

import java.util.Date;

class RelativeTimeViewBinder implements android.support.v4.widget.SimpleCursorAdapter.ViewBinder {

  final LibraryFragment owner;

  RelativeTimeViewBinder(LibraryFragment parent) {
    super();
    owner = parent;
  }

  @Override
  public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
    boolean result = false;
    // the entry update time is shown as a relative time span.
    if (columnIndex == 5) {
      String time = cursor.getString(columnIndex);
      Date entryUpdated = WikiDatabaseHelper.parseDate(time);
      TextView textView = (TextView)view;
      // With a minimum resolution of 0, an entry updated three hours ago reads as "3 hours ago".
      CharSequence sequence = DateUtils.getRelativeTimeSpanString(entryUpdated.getTime(), System.currentTimeMillis(), 0L);
      textView.setText(sequence);
      result = true;
    }
    return result;
  }
}
