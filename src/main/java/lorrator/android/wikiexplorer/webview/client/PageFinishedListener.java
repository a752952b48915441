package lorrator.android.wikiexplorer.webview.client;

/**
 * Listener for the webview finished event
 */
public interface PageFinishedListener {
    /**
     * url is the address the WebView reported as finished.
     */
    void onPageFinished(String url);
}
