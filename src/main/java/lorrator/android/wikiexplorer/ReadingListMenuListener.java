/*
 * Handles taps on a reading list's menu: rename opens a text dialog whose result
 * RenameListListener writes, and delete removes the list at once. Both report true to the
 * callback, but rename does so only after the new name is confirmed.
 */
package lorrator.android.wikiexplorer;

import android.content.DialogInterface;
import android.widget.Toast;

import lorrator.android.wikiexplorer.activities.MainActivity;
import lorrator.android.wikiexplorer.localdb.BooleanCallback;
import lorrator.android.wikiexplorer.localdb.WikiDatabaseHelper;
import lorrator.android.wikiexplorer.localdb.models.ListModel;

final class ReadingListMenuListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    final int listId;
    final BooleanCallback cb;

    ReadingListMenuListener(MainActivity activity, int listId, BooleanCallback cb) {
        this.activity = activity;
        this.listId = listId;
        this.cb = cb;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Row 0 is rename and row 1 is delete; any other row is ignored.
        switch (which) {
            case 0:
                WikiLog.info("Rename was selected");
                WikiDatabaseHelper db = new WikiDatabaseHelper(activity);
                // The list is read fresh from the database. If it no longer exists, no dialog is
                // shown. Its title is used both as the dialog title and as the prefilled text.
                final ListModel listModel = db.getList(listId);
                if (listModel != null) {
                    UiUtils.showTextInputDialog(activity.getSupportActionBar().getThemedContext(), listModel.getTitle(), new RenameListListener(this, listModel, db), listModel.getTitle());
                }
                break;

            case 1:
                WikiLog.info("Delete was selected");
                WikiDatabaseHelper db2 = new WikiDatabaseHelper(activity);
                // Delete has no confirmation step here.
                db2.deleteList(listId);
                if (cb != null) {
                    cb.onResult(true);
                }
                Toast.makeText(activity, R.string.listDeleted, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
