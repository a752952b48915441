/*
 * Runnable that makes the article activity invalidate its options menu, so the menu is rebuilt the
 * next time it is prepared.
 */
package lorrator.android.wikiexplorer.activities;

/**
* The Class ActivityUpdateRunnable.
*/
class ActivityUpdateRunnable implements Runnable {
    final ReadArticleActivity activity;

    ActivityUpdateRunnable(ReadArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.supportInvalidateOptionsMenu();
    }
}
