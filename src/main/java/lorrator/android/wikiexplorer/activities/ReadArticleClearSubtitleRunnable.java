/*
 * When run, clears the action bar subtitle of ReadArticleActivity by setting it to null.
 * ReadArticleSetSubtitleRunnable sets a text the same way.
 */
package lorrator.android.wikiexplorer.activities;

class ReadArticleClearSubtitleRunnable implements Runnable {

    private final ReadArticleActivity readArticleActivity;

    ReadArticleClearSubtitleRunnable(ReadArticleActivity readArticleActivity) {
        this.readArticleActivity = readArticleActivity;
    }

    @Override
    public void run() {
        this.readArticleActivity.getSupportActionBar().setSubtitle(null);
    }
}
