package lorrator.android.wikiexplorer.activities;

import lorrator.android.wikiexplorer.tts.TtsController;

/**
* Shows the TTS progress as the action mode title and speaks one paragraph.
*/
class TtsSpeakRunnable implements Runnable {
    final ReadArticleActivity activity;
    final String title;
    final TtsController controller;
    final String text;

    TtsSpeakRunnable(ReadArticleActivity activity, String title, TtsController controller, String text) {
        this.activity = activity;
        this.title = title;
        this.controller = controller;
        this.text = text;
    }

    @Override
    public void run() {
        // Show the progress (e.g. "3/12") as the action mode's title.
        activity.actionMode.setTitle(title);
        // actionMode must not be null when this runs. The paragraph text is passed first, then
        // the article's page language code.
        controller.speak(text, activity.article.getPage().getLanguageCode());
    }
}
