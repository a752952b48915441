package lorrator.android.wikiexplorer.activities;

import lorrator.android.wikiexplorer.tts.TtsController;

/**
* Shows the TTS progress as the action mode title and speaks one paragraph.
*/
class TtsSpeakRunnable implements Runnable {
    final ReadArticleActivity activity;
    final String title;
    final TtsController callback;
    final String languageCode;

    TtsSpeakRunnable(ReadArticleActivity activity, String title, TtsController callback, String threeLetter) {
        this.activity = activity;
        this.title = title;
        this.callback = callback;
        this.languageCode = threeLetter;
    }

    @Override
    public void run() {
        // Show the progress (e.g. "3/12") as the action mode's title.
        activity.actionMode.setTitle(title);
        // actionMode must not be null when this runs. The stored three-letter code is passed
        // first, then the article's page language code.
        callback.speak(languageCode, activity.article.getPage().getLanguageCode());
    }
}
