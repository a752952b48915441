/*
 * Builds and shows an alert dialog whose only content is a WebView rendering an HTML string.
 * ImageHelper.showHtmlDialog posts it to the UI thread, and each dialog it shows is added to
 * ImageHelper.dialogs.
 */
package lorrator.android.wikiexplorer;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

import lorrator.android.wikiexplorer.jsapi.WikiExplorerJSApi;
import lorrator.android.wikiexplorer.webview.WikiExplorerWebView;

final class HtmlDialogRunnable implements Runnable {
    final Context context;
    final WikiExplorerJSApi api;
    final Boolean wideViewPort;
    final String html;

    HtmlDialogRunnable(Context context, WikiExplorerJSApi api, Boolean wideViewPort, String html) {
        this.context = context;
        this.api = api;
        this.wideViewPort = wideViewPort;
        this.html = html;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        WikiExplorerWebView webView = new WikiExplorerWebView(context);
        webView.setupWebView(api, null);
        webView.getSettings().setBuiltInZoomControls(true);
        // wideViewPort is unboxed here, so a null value throws NullPointerException; the short
        // showHtmlDialog overload passes false.
        webView.getSettings().setUseWideViewPort(wideViewPort);
        // setDisplayZoomControls exists only from Honeycomb, so older versions keep the on-screen
        // zoom buttons.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        }

        // The base URL lets relative links in the HTML resolve against the app's assets folder.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
        builder.setView(webView);

        final AlertDialog dialog = builder.create();
        ImageHelper.dialogs.add(dialog);
        dialog.show();
    }
}
