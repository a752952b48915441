/*
 * Finds the languages the current article exists in and opens a picker. onPreExecute shows an
 * indeterminate progress dialog. doInBackground then fetches the language links for the article's
 * language code and title off the UI thread. onPostExecute closes the dialog, filters the list by
 * the user's preferred languages when that setting is on, and shows it; LanguageClickListener
 * handles the pick.
 */
package lorrator.android.wikiexplorer.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import lorrator.android.wikiexplorer.AppSettings;
import lorrator.android.wikiexplorer.R;
import lorrator.android.wikiexplorer.WikiLog;
import lorrator.android.wikiexplorer.article.ArticleUrl;
import lorrator.android.wikiexplorer.wiki.WikiLinks;

import java.util.ArrayList;
import java.util.List;

/**
* Loads the languages of the current article and lets the user pick one.
*/
class LanguageChooserTask extends AsyncTask {
    final ReadArticleActivity activity;

    LanguageChooserTask(ReadArticleActivity activity) {
        this.activity = activity;
    }

    /**
     * Created in onPreExecute and null-checked before it is dismissed.
     */
    private ProgressDialog progressDialog;

    @Override
    protected Object doInBackground(Object[] params) {

        return WikiLinks.getArticleLanguages(activity.article.getPage().getLanguageCode(), activity.article.getTitle());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object resultObj) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // The result is treated as a list of ArticleUrl. A null result makes the loop throw
            // inside the try, so it is only logged.
            List<ArticleUrl> languages = (List<ArticleUrl>) resultObj;
            AppSettings settings = AppSettings.loadFromPreferences(activity.activity);
            ArrayList<String> preferredLanguages = settings.getPreferredLanguages();
            ArrayList<ArticleUrl> choiceLanguages = new ArrayList<>();

            // With the preference on, only links whose language code is in the preferred list are
            // kept. For example, preferred [de, fr] with links for de, es and fr gives de and fr.
            if (settings.isPreferredLanguagesEnabled()) {
                for (ArticleUrl url : languages) {
                    // Does the language contain a match?
                    if (preferredLanguages.contains(url.getLanguageCode())) {
                        choiceLanguages.add(url);
                    }
                }
            } else {
                for (ArticleUrl url : languages) {
                    choiceLanguages.add(url);
                }
            }

            // An empty list, for example when no link matches the preferences, shows a toast
            // instead of an empty dialog.
            if (choiceLanguages.size() == 0) {
                Toast.makeText(activity.activity, R.string.noLanguagesAvailable, Toast.LENGTH_SHORT).show();
            } else {
                String[] items = new String[choiceLanguages.size()];
                for (int i = 0; i < items.length; i++) {
                    items[i] = choiceLanguages.get(i).getLanguageName();
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(activity.activity.getSupportActionBar().getThemedContext());
                if (settings.isPreferredLanguagesEnabled()) {
                    builder.setTitle(R.string.languageLimited);
                } else {
                    builder.setTitle(R.string.language);
                }
                // The listener gets the same choiceLanguages list that built items, so a clicked
                // index maps straight to its ArticleUrl.
                builder.setItems(items, new LanguageClickListener(this, choiceLanguages));
                builder.show();
            }
        } catch (Exception ex) {
            // Any failure in filtering or building the dialog is logged, and no picker appears.
            WikiLog.error("An error occurred while changing the language.\r\nReason:%s", ex);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity.activity.getSupportActionBar().getThemedContext());
        progressDialog.setMessage(activity.getString(R.string.loading));
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }
}
