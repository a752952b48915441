/*
 * For English articles, toasts the selected word and opens its definition. A new
 * WikiExplorerWebView loads a dictionary page whose URL ends with the word, and a horizontal
 * progress dialog tracks the load. DictionaryPageListener later replaces the progress dialog with
 * a dialog showing the page. An article in any other language only gets the noLanguagesAvailable
 * toast.
 */
package lorrator.android.wikiexplorer.activities;

import android.app.ProgressDialog;
import android.widget.Toast;

import lorrator.android.wikiexplorer.R;
import lorrator.android.wikiexplorer.webview.WikiExplorerWebView;

/**
* The runnable which shows a dialog box with the dictionary definition.
*/
class DictionaryLookupRunnable implements Runnable {
    final ReadArticleActivity activity;
    final String word;

    DictionaryLookupRunnable(ReadArticleActivity activity, String word) {
        this.activity = activity;
        this.word = word;
    }

    @Override
    public void run() {
        String lang = activity.article.getPage().getLanguageCode();
        if (lang.equals("en")) {
            Toast.makeText(activity.activity, word, Toast.LENGTH_SHORT).show();
            final String url = "http://www.oxforddictionaries.com/definition/american_english/" + word;

            final ProgressDialog dialog = new ProgressDialog(activity.activity);
            dialog.setMessage(activity.activity.getString(R.string.loading));
            // One-element array shared with the listener as a mutable flag, so the page dialog is
            // built only for the first finished load.
            final boolean[] handled = {false};
            final WikiExplorerWebView webView = new WikiExplorerWebView(activity.activity);
            webView.setupWebView(null, new DictionaryPageListener(this, handled, webView, dialog));

            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            webView.loadUrl(url);
            dialog.show();
        } else {
            Toast.makeText(activity.activity, R.string.noLanguagesAvailable, Toast.LENGTH_SHORT).show();
        }
    }
}
