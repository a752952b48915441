package lorrator.android.wikiexplorer.tts;

final class DoneRunnable implements Runnable {
    final ProgressListener listener;

    DoneRunnable(ProgressListener this$1) {
        this.listener = this$1;
    }

    /**
     * Delivers onSpeechFinished on the UI thread.
     */
    public void run() {
        this.listener.owner.listener.onSpeechFinished();
    }
}
