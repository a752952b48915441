/*
 * Runs on the UI thread to report finished speech from the legacy listener, which has already
 * checked that a listener exists.
 */
package lorrator.android.wikiexplorer.tts;

final class LegacyDoneRunnable implements Runnable {
    final LegacyCompletedListener completedListener;

    LegacyDoneRunnable(LegacyCompletedListener completedListener) {
        this.completedListener = completedListener;
    }

    public void run() {
        this.completedListener.owner.listener.onSpeechFinished();
    }
}
