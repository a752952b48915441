/*
 * Runnable that puts the given title into the article activity's action bar subtitle.
 */
package lorrator.android.wikiexplorer.activities;

class TitleRunnable implements Runnable {
    final ReadArticleActivity activity;
    final String title;

    TitleRunnable(ReadArticleActivity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    @Override
    public void run() {
        activity.getSupportActionBar().setSubtitle(title);
    }
}
