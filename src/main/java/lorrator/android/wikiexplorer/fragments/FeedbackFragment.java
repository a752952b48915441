/*
 * Hosts a JavaScript-enabled WebView inside BaseFragment's switcher between the loading view and
 * the content view. onViewReady wires it up: FeedbackWebViewClient calls setBusy as each page
 * starts and finishes, and the button gets a FeedbackButtonClickListener bound to this fragment.
 * Back presses step through the WebView history first, and showing the fragment again restores its
 * action bar state and navigation selection.
 */
package lorrator.android.wikiexplorer.fragments;

import android.app.Activity;
import android.os.Build;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import lorrator.android.wikiexplorer.App;
import lorrator.android.wikiexplorer.UiUtils;
import lorrator.android.wikiexplorer.NavigationItem;
import lorrator.android.wikiexplorer.R;
import lorrator.android.wikiexplorer.activities.MainActivity;

/**
 * Shows the feedback web page.
 */
public class FeedbackFragment extends BaseFragment<LinearLayout> {

  // fields.
  WebView webView;
  /**
   * Set in onViewReady and read by onHiddenChanged, so onViewReady must have run before the
   * fragment is hidden or shown.
   */
  private MainActivity activity;
  ViewSwitcher viewSwitcher;
  private Button sendButton;

  public FeedbackFragment() {
    super(R.layout.feedback_fragment);
  }

  @Override
  public void onViewReady(Activity activity, LinearLayout view) {
    // initialize properties.
    this.activity = (MainActivity)activity;
    this.activity.getSupportActionBar().setTitle(R.string.feedback);
    viewSwitcher = (ViewSwitcher)view.findViewById(R.id.viewSwitcher);
    // font.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
      TextView emptyHeader = (TextView)view.findViewById(R.id.empty_headertextview);
      if (emptyHeader != null) {
        UiUtils.applyTypeface(emptyHeader, UiUtils.getRobotoLightTypeface(activity));
      }
    }
    // web view.
    sendButton = (Button)view.findViewById(R.id.buttonGoToFeedbackSite);
    webView = (WebView)view.findViewById(R.id.webView);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new FeedbackWebViewClient(this));
    // Shows the content view at once; the web view client switches back to the loading view when a
    // page starts.
    setBusy(false);
    // specify listeners.
    sendButton.setOnClickListener(new FeedbackButtonClickListener(this));
  }

  @Override
  public String getTitle() {
    return App.getAppContext().getString(R.string.feedback);
  }

  @Override
  public boolean onBackPressed() {
    // Returns true only when the WebView had history to step back through; false leaves the back
    // press to the caller.
    boolean result = false;
    if (webView != null && webView.canGoBack()) {
      webView.goBack();
      result = true;
    }
    return result;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      activity.onFragmentChanged(this);
      activity.getSupportActionBar().setTitle(R.string.feedback);
      activity.getSupportActionBar().setSubtitle(null);
      activity.selectMenuId(NavigationItem.Feedback);
    }
  }
}
