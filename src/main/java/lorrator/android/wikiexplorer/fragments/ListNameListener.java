/*
 * Receives the name typed for a new reading list and checks it against the lists already loaded.
 * If the name is new, it inserts the list and asks the fragment to reload; otherwise it shows a
 * toast. The database helper is closed after either outcome.
 */
package lorrator.android.wikiexplorer.fragments;

import android.widget.Toast;

import lorrator.android.wikiexplorer.R;
import lorrator.android.wikiexplorer.TextInputCallback;
import lorrator.android.wikiexplorer.localdb.WikiDatabaseHelper;
import lorrator.android.wikiexplorer.localdb.models.ListModel;

import java.util.List;

class ListNameListener implements TextInputCallback {
    final ReadingListsFragment fragment;
    final List lists;
    final WikiDatabaseHelper db;

    ListNameListener(final ReadingListsFragment fragment, final List lists, final WikiDatabaseHelper db) {
        this.fragment = fragment;
        this.lists = lists;
        this.db = db;
    }

    @Override
    public void onTextEntered(String text) {
        final ListModel list = new ListModel(text);
        Boolean listExists = false;
        // The match is exact and case-sensitive, so "News" and "news" count as different names.
        for (ListModel e : (List<ListModel>) lists) {
            if (e.getTitle().equals(text)) listExists = true;
        }

        if (!listExists) {
            db.insertList(list);
            fragment.onResult(false);
        } else {
            Toast.makeText(fragment.activity, R.string.listExists, Toast.LENGTH_SHORT).show();
        }
        db.close();
    }
}
