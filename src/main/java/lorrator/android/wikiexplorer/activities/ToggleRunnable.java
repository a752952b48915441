package lorrator.android.wikiexplorer.activities;

/**
* The Class ToggleRunnable.
*/
class ToggleRunnable implements Runnable {
    final ReadArticleActivity activity;

    ToggleRunnable(ReadArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Sets full screen to the current fullScreenPreferred value; it does not invert the
        // current state.
        activity.setFullScreen(activity.fullScreenPreferred);
    }
}
