package lorrator.android.wikiexplorer.activities;

/**
* Applies the full screen preference after the activity is created.
*/
class ApplyFullScreenRunnable implements Runnable {
    final ReadArticleActivity activity;

    ApplyFullScreenRunnable(ReadArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Sets full screen to the current fullScreenPreferred value; it does not invert the
        // current state.
        activity.setFullScreen(activity.fullScreenPreferred);
    }
}
