/*
 * Web view client for InternalBrowserActivity that, once a page finishes loading, copies the
 * activity web view's page title into the action bar.
 */
package lorrator.android.wikiexplorer.activities;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageTitleClient extends WebViewClient {


    final InternalBrowserActivity activity;

    PageTitleClient(InternalBrowserActivity activity) {

        this.activity = activity;
    }
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.getSupportActionBar().setTitle(activity.webView.getTitle());
    }


}
