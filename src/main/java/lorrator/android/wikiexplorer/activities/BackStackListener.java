/*
 * Re-shows the fragment named by the top of TwoDrawerActivity's tag stack whenever the fragment
 * back stack changes, if that fragment is hidden. After onBackPressed pops a tag and the default
 * back handling pops a fragment, the fragment underneath becomes visible again.
 */
package lorrator.android.wikiexplorer.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import lorrator.android.wikiexplorer.WikiLog;

class BackStackListener implements FragmentManager.OnBackStackChangedListener {
    final TwoDrawerActivity activity;

    BackStackListener(TwoDrawerActivity activity) {
        this.activity = activity;
    }

    public void onBackStackChanged() {
        WikiLog.info("TwoDrawerActivity onBackStackChange");
        Fragment fragment = activity.getCurrentFragment();
        if (fragment != null && fragment.isHidden()) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            WikiLog.info("Showing %s", fragment.toString());
            transaction.show(fragment);
            transaction.commit();
        }
    }
}
