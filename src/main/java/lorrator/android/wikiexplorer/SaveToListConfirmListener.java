/*
 * Runs when OK is pressed in the save-to-list picker: it sets the article's list from the checked
 * row and then saves it through ArticleActions.saveToLibrary.
 */
package lorrator.android.wikiexplorer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;

import lorrator.android.wikiexplorer.localdb.WikiDatabaseHelper;
import lorrator.android.wikiexplorer.localdb.models.ArticleModel;
import lorrator.android.wikiexplorer.localdb.models.ListModel;

import java.util.List;

final class SaveToListConfirmListener implements DialogInterface.OnClickListener {

    final List lists;
    final ArticleModel article;
    final ActionBarActivity activity;
    final WikiDatabaseHelper db;

    SaveToListConfirmListener(List lists, ArticleModel article, ActionBarActivity activity, WikiDatabaseHelper db) {
        this.lists = lists;
        this.article = article;
        this.activity = activity;
        this.db = db;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AlertDialog alertDialog = (AlertDialog) dialogInterface;
        ListView listView = alertDialog.getListView();
        // The choice is read here because the picker has no listener for choice clicks. Row 0
        // ("none") and -1 (nothing checked) leave the list id as it is. Row p > 0 maps to
        // lists.get(p - 1), for example row 1 to the first list.
        int position = listView.getCheckedItemPosition();
        if (position > 0) {
            ListModel listModel = (ListModel) lists.get(position - 1);
            int id = listModel.getListId();
            article.setListId(id);
        }
        ArticleActions.saveToLibrary(activity, article, db);
    }
}
