/*
 * Receives page load progress and finished-page events forwarded from the WebView clients.
 */
package lorrator.android.wikiexplorer.webview;

import android.webkit.WebView;

public interface WebViewListener {

    void onProgress(WebView view, int newProgress);
    void onPageFinished(WebView view, String url);
}
