/*
 * Completion callback used on platforms before ICE_CREAM_SANDWICH_MR1; it hands each finished
 * utterance to the UI thread as a LegacyDoneRunnable, unless there is no listener or speech is
 * paused.
 */
package lorrator.android.wikiexplorer.tts;

import android.speech.tts.TextToSpeech;

class LegacyCompletedListener implements TextToSpeech.OnUtteranceCompletedListener {
    final TtsController owner;

    LegacyCompletedListener(TtsController owner) {
        this.owner = owner;
    }

    public void onUtteranceCompleted(String utteranceId) {
        if (this.owner.listener != null && !this.owner.paused) {
            this.owner.activity.runOnUiThread(new LegacyDoneRunnable(this));
        }
    }
}
