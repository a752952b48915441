/*
 * Posted by selectDrawerItem to mark a left-drawer position as clicked and scroll to it, silently
 * and without triggering onLeftDrawerItemSelected, because the listener consumes the
 * suppressItemClick flag.
 */
package lorrator.android.wikiexplorer.activities;

class LeftDrawerSelector implements Runnable {

    final TwoDrawerActivity activity;
    final


    Integer position;

    LeftDrawerSelector(TwoDrawerActivity activity, Integer position) {
        this.position = position;
        this.activity = activity;
    }

    public void run() {
        activity.leftDrawer.setSoundEffectsEnabled(false);
        activity.suppressItemClick = true;
        activity.leftDrawer.performItemClick(activity.leftDrawer, position, 0);
        activity.leftDrawer.smoothScrollToPosition(position);
        activity.leftDrawer.setSoundEffectsEnabled(true);
    }
}
