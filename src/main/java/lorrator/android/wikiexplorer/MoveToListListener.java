/*
 * Handles a pick in the move-to-list dialog, where i indexes the parallel listIds and titles
 * arrays built by showMoveToListDialog. If the chosen list differs from the article's current one,
 * it updates the model and its row, reports false to the callback and shows the list name in a
 * toast.
 */
package lorrator.android.wikiexplorer;

import android.content.DialogInterface;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import lorrator.android.wikiexplorer.localdb.BooleanCallback;
import lorrator.android.wikiexplorer.localdb.WikiDatabaseHelper;
import lorrator.android.wikiexplorer.localdb.models.ArticleModel;

final class MoveToListListener implements DialogInterface.OnClickListener {

    final int[] listIds;
    final ArticleModel article;
    final WikiDatabaseHelper db;
    final BooleanCallback cb;
    final ActionBarActivity activity;
    final String[] titles;

    MoveToListListener(int[] listIds, ArticleModel article, WikiDatabaseHelper db, BooleanCallback cb, ActionBarActivity activity, String[] titles) {
        this.listIds = listIds;
        this.article = article;
        this.db = db;
        this.cb = cb;
        this.activity = activity;
        this.titles = titles;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        int id = listIds[i];
        // Picking the list the article is already in does nothing: no write, no callback and no
        // toast.
        if (id != article.getListId()) {
            article.setListId(id);
            db.updateArticle(article);
            if (cb != null) {
                cb.onResult(false);
            }
            Toast.makeText(activity, String.format(activity.getString(R.string.movedToFormat),
                    titles[i]), Toast.LENGTH_SHORT).show();
        }
    }
}
