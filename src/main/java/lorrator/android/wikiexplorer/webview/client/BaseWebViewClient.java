/*
 * Base WebView client that does two things. It notifies a public list of PageFinishedListeners
 * when a page finishes, and it answers requests for URLs starting with "asset:" from the app's
 * assets folder, returning anything else to the default loading.
 */
package lorrator.android.wikiexplorer.webview.client;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Custom and common WebViewClient implementation
 */
public class BaseWebViewClient extends WebViewClient {

    /**
     * PageFinished listeners
     */
    public List<PageFinishedListener> listeners;

    /**
     * Notifies the registered listeners that a page has finished loading
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        // The base handling runs first, and the listeners are then called in list order with only
        // the URL. The list is null until someone assigns it.
        super.onPageFinished(view, url);

        if (listeners != null) {
            for (PageFinishedListener listener : listeners) {
                listener.onPageFinished(url);
            }
        }
    }

    /**
     * Serves urls prefixed with "asset:" from the local assets folder as JavaScript or CSS.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {

        // For example, "asset:js/app.js" opens assets path "js/app.js" and is served as
        // text/javascript. "asset:css/site.css" is served as text/css, since any URL not ending in
        // "js" gets the CSS type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && url.startsWith("asset:")) {

            try {
                final String assetPath = url.substring("asset:".length());
                final InputStream stream = webView.getContext().getAssets().open(assetPath);

                return new WebResourceResponse(
                        url.endsWith("js") ? "text/javascript" : "text/css",
                        "utf-8",
                        stream);

            } catch (IOException e) {
                // A missing asset is logged and the request falls through to the default handling
                // below.
                Log.e(getClass().getSimpleName(), e.getMessage(), e);
            }
        }

        return super.shouldInterceptRequest(webView, url);
    }
}
