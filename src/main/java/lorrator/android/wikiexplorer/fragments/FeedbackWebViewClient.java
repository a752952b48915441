/*
 * Mirrors page loading in the owning FeedbackFragment: every page start shows its loading view
 * through setBusy(true), and every page finish shows the content view again.
 */
package lorrator.android.wikiexplorer.fragments;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class FeedbackWebViewClient
extends WebViewClient {

  final FeedbackFragment owner;

  FeedbackWebViewClient(FeedbackFragment fragment) {
    super();
    owner = fragment;
  }

  @Override
  public void onPageFinished(WebView webview, String url) {
    owner.setBusy(false);
    super.onPageFinished(webview, url);
  }

  @Override
  public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
    owner.setBusy(true);
    super.onPageStarted(webview, url, bitmap);
  }

}
