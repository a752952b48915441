/*
 * WebViewListener for ReadArticleActivity that does nothing when a page finishes. It forwards
 * loading progress to the given Activity's window progress.
 */
package lorrator.android.wikiexplorer.activities;

import android.app.Activity;
import android.webkit.WebView;

import lorrator.android.wikiexplorer.webview.WebViewListener;

class ReadArticleWebViewListener implements WebViewListener {

    private final ReadArticleActivity readArticleActivity;
    private final Activity activity;

    ReadArticleWebViewListener(ReadArticleActivity readArticleActivity, Activity activity) {

        this.readArticleActivity = readArticleActivity;
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onProgress(WebView view, int i) {
        // Scaled by 100 because Activity.setProgress treats 10000 as a full bar; for example,
        // progress 45 becomes 4500.
        this.activity.setProgress(i * 100);
    }
}
