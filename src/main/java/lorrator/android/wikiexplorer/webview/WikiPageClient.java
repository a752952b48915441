/*
 * Page client installed by WikiExplorerWebView. When a page finishes, it tells the optional
 * WebViewListener first, then lets BaseWebViewClient notify its own PageFinishedListener list.
 */
package lorrator.android.wikiexplorer.webview;

import android.webkit.WebView;

import lorrator.android.wikiexplorer.webview.client.BaseWebViewClient;

class WikiPageClient extends BaseWebViewClient {

    final WikiExplorerWebView webView;
    final WebViewListener listener;

    WikiPageClient(
        WikiExplorerWebView webView,
        WebViewListener listener) {

        super();
        this.webView = webView;
        this.listener = listener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        if(listener != null) {
            // The WebViewListener hears of the finished page before the PageFinishedListener list
            // notified in super.
            listener.onPageFinished(view, url);
        }

        super.onPageFinished(view, url);
    }

}
