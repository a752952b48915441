package lorrator.android.wikiexplorer.activities;

import lorrator.android.wikiexplorer.tts.TtsController;

/**
* The Class TtsRefreshRunnable.
* <p/>
* Runnable that pauses the TTS action mode if there is one.
*/
class TtsRefreshRunnable implements Runnable {
    final ReadArticleActivity activity;

    /**
     * Instantiates a new tts refresh runnable.
     *
     * @param activity
     *         the activity
     */
    TtsRefreshRunnable(ReadArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // actionMode is set to null when TTS mode closes, so after that this does nothing.
        if (activity.actionMode != null) {
            // The action mode's tag holds the TtsController.
            final Object controller = activity.actionMode.getTag();
            if (controller instanceof TtsController) {
                ((TtsController) controller).pause();
            }
        }
    }
}
