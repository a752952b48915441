package lorrator.android.wikiexplorer.tts;

/**
 * Receives TtsController's button presses, close and finished-speech events.
 */
public interface TtsListener {
    void onClosed();

    void onNext();

    void onPlayPause();

    void onPrevious();

    void onSpeechFinished();
}
