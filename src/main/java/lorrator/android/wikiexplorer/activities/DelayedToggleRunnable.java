/*
 * Sets the activity's full-screen state to the opposite of its current fullScreen flag.
 * SingleTapListener posts it after a confirmed single tap.
 */
package lorrator.android.wikiexplorer.activities;

// Toggle full screen.
class DelayedToggleRunnable implements Runnable {
    final SingleTapListener listener;

    DelayedToggleRunnable(SingleTapListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.setFullScreen(!listener.activity.fullScreen);
    }
}
