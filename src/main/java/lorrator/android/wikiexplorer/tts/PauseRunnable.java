package lorrator.android.wikiexplorer.tts;

import lorrator.android.wikiexplorer.R;

/**
 * Pauses speech on the UI thread and switches the button to a play icon. The paused flag is set
 * before the engine stops, so any completion reported after the stop is not forwarded.
 */
final class PauseRunnable implements Runnable {
    final TtsController owner;

    PauseRunnable(TtsController owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.paused = true;
        if (this.owner.playPauseItem != null) {
            this.owner.playPauseItem.setIcon(R.drawable.ic_action_playback_play);
        }
        this.owner.tts.stop();
    }
}
