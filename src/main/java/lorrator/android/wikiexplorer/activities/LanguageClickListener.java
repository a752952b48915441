/*
 * Opens the article in the language picked from the chooser dialog. It uses the index the dialog
 * reports into the list the task built.
 */
package lorrator.android.wikiexplorer.activities;

import android.content.DialogInterface;
import android.net.Uri;

import lorrator.android.wikiexplorer.ArticleActions;
import lorrator.android.wikiexplorer.article.ArticleUrl;
import lorrator.android.wikiexplorer.article.WikiParser;

import java.util.ArrayList;

class LanguageClickListener implements DialogInterface.OnClickListener {
    final LanguageChooserTask task;
    final ArrayList languages;

    LanguageClickListener(LanguageChooserTask task, ArrayList languages) {
        this.task = task;
        this.languages = languages;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If a selection has been made, switch to that language.
        if (which > -1 && languages.size() > 0) {
            // The stored link URL is parsed back into an ArticleUrl to get the language code and
            // title that displayArticle needs.
            ArticleUrl selectedUrl = WikiParser.parseWebUrl(Uri.parse(((ArticleUrl) languages.get(which)).getUrl()));

            ArticleActions.displayArticle(task.activity.activity, selectedUrl.getLanguageCode(), selectedUrl.getTitle());
        }
    }
}
