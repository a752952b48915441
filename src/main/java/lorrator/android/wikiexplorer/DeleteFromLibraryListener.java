/*
 * Deletes a library article by its id once the user confirms, using a fresh WikiDatabaseHelper,
 * then reports false to the callback if there is one and shows a toast. It reads activity, article
 * and callback from the LibraryArticleMenuListener that created it.
 */
package lorrator.android.wikiexplorer;

import android.content.DialogInterface;
import android.widget.Toast;

import lorrator.android.wikiexplorer.localdb.WikiDatabaseHelper;

class DeleteFromLibraryListener implements DialogInterface.OnClickListener {

    final LibraryArticleMenuListener parent;

    DeleteFromLibraryListener(LibraryArticleMenuListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        WikiLog.info("Delete was selected");
        WikiDatabaseHelper db = new WikiDatabaseHelper(parent.activity);
        db.deleteArticle(parent.article.getArticleId());
        if (parent.cb != null) {
            parent.cb.onResult(false);
        }
        Toast.makeText(parent.activity, R.string.deletedFromLibrary, Toast.LENGTH_SHORT).show();
    }
}
