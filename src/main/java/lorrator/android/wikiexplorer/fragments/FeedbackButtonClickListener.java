package lorrator.android.wikiexplorer.fragments;

import android.view.View;

/**
 * Switches the feedback screen to its web view and loads the feedback site there.
 */
class FeedbackButtonClickListener implements View.OnClickListener {

  static final String FEEDBACK_URL = "http://www.appmaker.example/feedback";

  final FeedbackFragment owner;

  FeedbackButtonClickListener(FeedbackFragment fragment) {
    super();
    owner = fragment;
  }

  @Override
  public void onClick(View v) {
    owner.viewSwitcher.setDisplayedChild(owner.viewSwitcher.indexOfChild(owner.webView));
    owner.webView.loadUrl(FEEDBACK_URL);
  }
}
