/*
 * Progress callback used from ICE_CREAM_SANDWICH_MR1 on. Only completion matters here: it is
 * posted to the UI thread as a DoneRunnable unless there is no listener or speech is paused, and
 * start and error are ignored.
 */
package lorrator.android.wikiexplorer.tts;

import android.speech.tts.UtteranceProgressListener;

class ProgressListener extends UtteranceProgressListener {
    final TtsController owner;

    ProgressListener(TtsController owner) {
        this.owner = owner;
    }

    public void onStart(String utteranceId) {
    }

    public void onDone(String utteranceId) {
        if (this.owner.listener != null && !this.owner.paused) {
            this.owner.activity.runOnUiThread(new DoneRunnable(this));
        }
    }

    public void onError(String utteranceId) {
    }
}
