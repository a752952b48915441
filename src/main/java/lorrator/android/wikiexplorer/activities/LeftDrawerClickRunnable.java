package lorrator.android.wikiexplorer.activities;

/**
* Clicks an entry of the left drawer, the app menu, and scrolls to it.
*/
class LeftDrawerClickRunnable implements Runnable {
    final ReadArticleActivity activity;
    final Integer position;

    LeftDrawerClickRunnable(ReadArticleActivity activity, Integer position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        // Disable click sounds, call performItemClick, and reenable them.
        activity.leftDrawerList.setSoundEffectsEnabled(false);
        // Same steps as RightDrawerClickRunnable, but on the left drawer. suppressItemClick is
        // set before the click and sound is restored afterwards.
        activity.suppressItemClick = true;
        activity.leftDrawerList.performItemClick(activity.leftDrawerList, position, 0);
        activity.leftDrawerList.smoothScrollToPosition(position);
        activity.leftDrawerList.setSoundEffectsEnabled(true);
    }
}
