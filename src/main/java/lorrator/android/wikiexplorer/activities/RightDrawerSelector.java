/*
 * Posted by selectDrawerItem to mark a right-drawer position as clicked and scroll to it, silently
 * and without calling onRightDrawerItemSelected, because the click listener consumes the
 * suppressItemClick flag.
 */
package lorrator.android.wikiexplorer.activities;

class RightDrawerSelector implements Runnable {


    final TwoDrawerActivity activity;
    final Integer position;


    RightDrawerSelector(TwoDrawerActivity activity, Integer position) {
        this.activity = activity;
        this.position = position;
    }

    public void run() {
        activity.rightDrawer.setSoundEffectsEnabled(false);


        activity.suppressItemClick = true;
        activity.rightDrawer.performItemClick(activity.rightDrawer, position, 0);
        activity.rightDrawer.smoothScrollToPosition(position);

        activity.rightDrawer.setSoundEffectsEnabled(true);
    }
}
