/*
 * Handles the choice made in an article dialog. Item 0 opens the article on the UI thread through
 * ArticleOpener, item 1 saves it with ArticleActions.saveArticle, and any other index does
 * nothing.
 */
package lorrator.android.wikiexplorer;

import android.content.DialogInterface;
import android.support.v7.app.ActionBarActivity;

import lorrator.android.wikiexplorer.bugreport.PageStateProvider;
import lorrator.android.wikiexplorer.article.Article;

final class ArticleDialogListener implements DialogInterface.OnClickListener {

    /**
     * These package-private fields are read directly by ArticleOpener. The article may be null,
     * and opening then falls back to the language and title.
     */
    final ActionBarActivity activity;
    final Article article;
    final String language;
    final String title;
    final PageStateProvider origin;

    ArticleDialogListener(ActionBarActivity activity, Article article, String language, String title, PageStateProvider origin) {
        this.activity = activity;
        this.article=article;
        this.language=language;
        this.title=title;
        this.origin = origin;


    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                activity.runOnUiThread(new ArticleOpener(this));
                break;
            case 1:
                ArticleActions.saveArticle(activity,language, title, origin);
                break;
        }
    }
}
