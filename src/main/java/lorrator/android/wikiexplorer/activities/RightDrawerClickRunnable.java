package lorrator.android.wikiexplorer.activities;

/**
* Clicks an entry of the right drawer, the table of contents, and scrolls to it.
*/
class RightDrawerClickRunnable implements Runnable {
    final ReadArticleActivity activity;
    final Integer position;

    RightDrawerClickRunnable(ReadArticleActivity activity, Integer position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        // Disable click sounds, and call performItemClick on the drawer list.
        activity.rightDrawerList.setSoundEffectsEnabled(false);
        // Click sounds are switched off around the programmatic click. suppressItemClick is set
        // before the click, so the click handling runs with it set.
        activity.suppressItemClick = true;
        activity.rightDrawerList.performItemClick(activity.rightDrawerList, position, 0);
        activity.rightDrawerList.smoothScrollToPosition(position);
        activity.rightDrawerList.setSoundEffectsEnabled(true);
    }
}
