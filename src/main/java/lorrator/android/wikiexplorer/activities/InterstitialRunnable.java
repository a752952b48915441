/*
 * Runnable that only calls the activity's showInterstitial, so the call can be posted to a
 * handler.
 */
package lorrator.android.wikiexplorer.activities;

class InterstitialRunnable implements Runnable {
    final ReadArticleActivity activity;

    InterstitialRunnable(ReadArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showInterstitial();
    }
}
