package lorrator.android.wikiexplorer.activities;

import lorrator.android.wikiexplorer.tts.TtsController;

/**
* The Class TtsPauseRunnable.
* <p/>
* Runnable that pauses the TTS action mode if there is one.
*/
class TtsPauseRunnable implements Runnable {
    final ReadArticleActivity activity;

    /**
     * Instantiates a new tts pause runnable.
     *
     * @param activity
     *         the activity
     */
    TtsPauseRunnable(ReadArticleActivity activity) {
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
