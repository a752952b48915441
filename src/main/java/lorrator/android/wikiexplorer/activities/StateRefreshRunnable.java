package lorrator.android.wikiexplorer.activities;

class StateRefreshRunnable implements Runnable {
    final ReadArticleActivity activity;

    StateRefreshRunnable(ReadArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only shows the interstitial; no other state is touched.
        activity.showInterstitial();
    }
}
