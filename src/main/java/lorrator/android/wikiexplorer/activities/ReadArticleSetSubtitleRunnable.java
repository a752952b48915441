/*
 * When run, sets the ReadArticleActivity action bar subtitle to the text given at construction. A
 * null text has the same effect as ReadArticleClearSubtitleRunnable.
 */
package lorrator.android.wikiexplorer.activities;

class ReadArticleSetSubtitleRunnable implements Runnable {

    private final ReadArticleActivity readArticleActivity;

    private final String text;

    ReadArticleSetSubtitleRunnable(ReadArticleActivity readArticleActivity, String text) {
        this.readArticleActivity = readArticleActivity;
        this.text = text;
    }

    @Override
    public void run() {
        this.readArticleActivity.getSupportActionBar().setSubtitle(this.text);
    }
}
