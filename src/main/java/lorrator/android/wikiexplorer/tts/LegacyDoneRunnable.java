package lorrator.android.wikiexplorer.tts;

final class LegacyDoneRunnable implements Runnable {
    final LegacyCompletedListener listener;

    LegacyDoneRunnable(LegacyCompletedListener this$1) {
        this.listener = this$1;
    }

    /**
     * Delivers onSpeechFinished on the UI thread.
     */
    public void run() {
        this.listener.owner.listener.onSpeechFinished();
    }
}
