package lorrator.android.wikiexplorer.activities;

class ReadArticleClearSubtitleRunnable implements Runnable {

    private final ReadArticleActivity readArticleActivity;

    ReadArticleClearSubtitleRunnable(ReadArticleActivity readArticleActivity) {
        this.readArticleActivity = readArticleActivity;
    }

    @Override
    public void run() {
        // The cast makes null resolve against b's CharSequence parameter.
        this.readArticleActivity.getSupportActionBar().setSubtitle((CharSequence) null);
    }
}
