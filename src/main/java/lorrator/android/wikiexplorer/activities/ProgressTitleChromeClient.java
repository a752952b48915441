/*
 * Mirrors a web view's loading state on the browser activity: progress goes to the window progress
 * bar and the page title to the action bar.
 */
package lorrator.android.wikiexplorer.activities;

import android.app.Activity;
import android.webkit.WebView;

import lorrator.android.wikiexplorer.webview.client.BaseChromeClient;

/**
* Chrome client that shows the load progress and the page title.
*/
class ProgressTitleChromeClient extends BaseChromeClient {
    final InternalBrowserActivity browser;
    final Activity activity;

    ProgressTitleChromeClient(InternalBrowserActivity browser, Activity activity) {
        this.browser = browser;
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // WebView reports 0 to 100 while Activity.setProgress expects 0 to 10000. So 50% becomes
        // 5000, and 100% becomes 10000, a full bar.
        activity.setProgress(newProgress * 100);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        browser.getSupportActionBar().setTitle(title);
    }

}
