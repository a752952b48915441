/*
 * Takes the text from the rename dialog, stores it as the list's new title through the helper
 * opened by ReadingListMenuListener, and reports true to that parent's callback. The text is
 * stored as entered, even if it is empty.
 */
package lorrator.android.wikiexplorer;

import lorrator.android.wikiexplorer.localdb.WikiDatabaseHelper;
import lorrator.android.wikiexplorer.localdb.models.ListModel;

class RenameListListener implements TextInputCallback {

    final ReadingListMenuListener parent;
    final ListModel listModel;
    final WikiDatabaseHelper db;

    RenameListListener(ReadingListMenuListener parent, ListModel listModel, WikiDatabaseHelper db) {
        this.parent = parent;
        this.listModel = listModel;
        this.db = db;
    }

    @Override
    public void onTextEntered(String text) {
        listModel.setTitle(text);
        db.updateList(listModel);
        if (parent.cb != null) {
            parent.cb.onResult(true);
        }
    }
}
