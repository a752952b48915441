/*
 * Resumes on the UI thread by showing the pause icon and speaking the pending text again, which
 * restarts it from the beginning. The paused flag is cleared first because speakNow does nothing
 * while paused.
 */
package lorrator.android.wikiexplorer.tts;

import lorrator.android.wikiexplorer.R;

final class ResumeRunnable implements Runnable {
    final TtsController owner;

    ResumeRunnable(TtsController owner) {
        this.owner = owner;
    }

    public void run() {
        if (this.owner.playPauseItem != null) {
            this.owner.playPauseItem.setIcon(R.drawable.ic_action_playback_pause);
        }
        if (this.owner.pendingText != null) {
            this.owner.paused = false;
            this.owner.speakNow(this.owner.pendingText);
        }
    }
}
