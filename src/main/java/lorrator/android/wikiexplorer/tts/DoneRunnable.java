/*
 * Runs on the UI thread to report finished speech; ProgressListener posts it only after checking
 * that the listener is non-null.
 */
package lorrator.android.wikiexplorer.tts;

final class DoneRunnable implements Runnable {
    final ProgressListener progressListener;

    DoneRunnable(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void run() {
        this.progressListener.owner.listener.onSpeechFinished();
    }
}
