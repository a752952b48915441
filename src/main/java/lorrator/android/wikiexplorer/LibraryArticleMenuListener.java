/*
 * Handles taps on the library article menu that ArticleActions builds for a saved article: read
 * opens the article, delete asks for confirmation, and move opens the list picker. The activity,
 * article and callback are kept in fields so that DeleteFromLibraryListener can read them later.
 */
package lorrator.android.wikiexplorer;

import android.content.DialogInterface;
import android.support.v7.app.ActionBarActivity;

import lorrator.android.wikiexplorer.localdb.BooleanCallback;
import lorrator.android.wikiexplorer.localdb.models.ArticleModel;

final class LibraryArticleMenuListener implements DialogInterface.OnClickListener {

    final ActionBarActivity activity;
    final ArticleModel article;
    final BooleanCallback cb;

    LibraryArticleMenuListener(ActionBarActivity activity, ArticleModel article, BooleanCallback cb) {
        this.activity = activity;
        this.article = article;
        this.cb = cb;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the row in the menu, which may have been cut to two rows; any other value does
        // nothing.
        switch (which) {
            case 0:
                WikiLog.info("Read was selected");
                ArticleActions.displayArticle(activity, article.getLanguage(), article.getTitle());
                break;

            case 1:
                // Delete is confirmed first, and the confirm listener does the actual deletion
                // through this listener's fields.
                UiUtils.showPositiveDialog(activity.getSupportActionBar().getThemedContext(), article.getTitle(), R.string.delete, new DeleteFromLibraryListener(this));
                break;

            case 2:
                WikiLog.info("Move was selected");
                ArticleActions.showMoveToListDialog(activity, article, cb);
                break;
        }
    }
}
