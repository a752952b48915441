package lorrator.android.wikiexplorer.activities;

import android.support.v4.app.Fragment;

import lorrator.android.wikiexplorer.WikiLog;

class BackStackListener implements android.support.v4.app.v {
    final TwoDrawerActivity activity;

    BackStackListener(TwoDrawerActivity activity) {
        this.activity = activity;
    }

    /**
     * Acts only when the fragment for the top of fragmentStack exists and is hidden. Missing or
     * visible fragments are left alone.
     */
    public void a() {
        WikiLog.info("TwoDrawerActivity onBackStackChange");
        Fragment fragment = activity.getCurrentFragment();
        if (fragment != null && fragment.isHidden()) {
            android.support.v4.app.ag transaction = activity.f().a();
            WikiLog.info("Showing %s", fragment.toString());
            transaction.c(fragment);
            transaction.b();
        }
    }
}
