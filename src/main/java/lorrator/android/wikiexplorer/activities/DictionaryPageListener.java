/*
 * Drives the dictionary web view that DictionaryLookupRunnable loads. Progress updates feed the
 * progress dialog and, past 80%, hide the page body once. The first finished load injects a script
 * from the app assets, dismisses the progress dialog and shows the web view inside an alert.
 */
package lorrator.android.wikiexplorer.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.webkit.WebView;

import lorrator.android.wikiexplorer.webview.WebViewListener;
import lorrator.android.wikiexplorer.webview.WikiExplorerWebView;

class DictionaryPageListener implements WebViewListener {
    final DictionaryLookupRunnable parent;
    final boolean[] handled;
    final WikiExplorerWebView webView;
    final ProgressDialog progressDialog;
    /**
     * Keeps the hide script to a single send per listener, whatever progress callbacks follow.
     */
    boolean bodyHidden;

    DictionaryPageListener(DictionaryLookupRunnable parent, boolean[] handled, WikiExplorerWebView webView, ProgressDialog progressDialog) {
        this.parent = parent;
        this.handled = handled;
        this.webView = webView;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onProgress(WebView view, int progress) {
        // Past 80% progress, hide the page body once.
        if (progress > 80 && !bodyHidden) {
            bodyHidden = true;
            webView.loadUrl("javascript:$('body').hide();");
        }
        progressDialog.setProgress(progress);
    }

    @Override
    public synchronized void onPageFinished(WebView view, String url) {
        // The shared flag turns later onPageFinished calls into no-ops. Because the method is
        // synchronized on this listener, two overlapping calls cannot both build an alert.
        if (!handled[0]) {
            // Inject the dictionary script from the assets.
            webView.loadUrl("javascript:" +
                    "{var script = document.createElement('script');" +
                    "script.type = 'text/javascript';" +
                    "script.src = '" + "asset:" + "oxfordinject.js" + "';" +
                    "document.getElementsByTagName('head').item(0).appendChild(script); };");
            progressDialog.dismiss();
            AlertDialog.Builder alert = new AlertDialog.Builder(parent.activity.activity);
            alert.setView(webView);
            alert.show();
            handled[0] = true;
        }
    }

}
