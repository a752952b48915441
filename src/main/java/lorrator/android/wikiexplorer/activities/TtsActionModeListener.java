/*
 * Connects text-to-speech action mode events to the article activity. Closing turns TTS mode off,
 * a finished utterance advances the reading, and the next and previous buttons step through the
 * text.
 */
package lorrator.android.wikiexplorer.activities;

import lorrator.android.wikiexplorer.WikiLog;
import lorrator.android.wikiexplorer.tts.TtsListener;

class TtsActionModeListener implements TtsListener {
    final ReadArticleActivity activity;

    TtsActionModeListener(ReadArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClosed() {
        WikiLog.info("TtsActionMode.OnDestroy");
        activity.setTtsModeEnabled(false);
        // Cleared so that code checking actionMode, such as the pause runnable, treats TTS as
        // inactive.
        activity.actionMode = null;
    }

    @Override
    public void onPlayPause() {
    }

    @Override
    public void onSpeechFinished() {
        // Each finished utterance triggers the next step, which keeps reading going.
        activity.advanceTts();
    }

    @Override
    public void onNext() {
        // Find the next anchor position.
        activity.ttsNext(true);
    }

    @Override
    public void onPrevious() {
        // Go to the previous anchor position.
        activity.ttsPrevious(true);
    }
}
