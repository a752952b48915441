/*
 * Forwards the WebView's load progress to an optional WebViewListener and then runs the base
 * chrome client's handling. WikiExplorerWebView installs it only when a listener is supplied.
 */
package lorrator.android.wikiexplorer.webview;

import android.webkit.WebView;

import lorrator.android.wikiexplorer.webview.client.BaseChromeClient;

class WikiChromeClient extends BaseChromeClient {

    final WikiExplorerWebView webView;
    final WebViewListener listener;

    WikiChromeClient(
            WikiExplorerWebView webView,
            WebViewListener listener) {

        super();
        this.webView = webView;
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        // A null listener skips the forward, but the base handling still runs.
        if(listener != null) {
            listener.onProgress(view, newProgress);
        }

        super.onProgressChanged(view, newProgress);
    }
}
