package lorrator.android.wikiexplorer.activities;

/**
* The Class ScrollToPositionRunnable.
*/
class ScrollToPositionRunnable implements Runnable {
    final ReadArticleActivity activity;
    final Integer position;

    ScrollToPositionRunnable(ReadArticleActivity activity, Integer position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        // Disable click sounds, call performItemClick, and reenable them.
        activity.leftDrawerList.setSoundEffectsEnabled(false);
        // Same steps as ScrollToItemRunnable, but on the left drawer. suppressItemClick is set
        // before the click and sound is restored afterwards.
        activity.suppressItemClick = true;
        activity.leftDrawerList.performItemClick(activity.leftDrawerList, position, 0);
        activity.leftDrawerList.smoothScrollToPosition(position);
        activity.leftDrawerList.setSoundEffectsEnabled(true);
    }
}
