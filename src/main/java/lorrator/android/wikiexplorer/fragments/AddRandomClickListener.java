/*
 * Click handler that opens a random Wikipedia article in the language stored in the default shared
 * preferences, by handing a random-article URL to ArticleActions.
 */
package lorrator.android.wikiexplorer.fragments;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;

import lorrator.android.wikiexplorer.ArticleActions;
import lorrator.android.wikiexplorer.article.WikiParser;

class AddRandomClickListener implements View.OnClickListener {
    final ExploreFragment owner;
    final Activity activity;

    AddRandomClickListener(ExploreFragment owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Falls back to "en" when no search_language preference has been stored yet, so a random
        // article can open on first use.
        final String language = PreferenceManager.getDefaultSharedPreferences(activity).getString("search_language", "en");
        ArticleActions.displayArticleFromUri(activity, WikiParser.getRandomUrl(language));
    }
}
