/*
 * Menu item handler that starts a lookup of the selected word. Returning false leaves the click
 * unconsumed, so normal menu handling still runs.
 */
package lorrator.android.wikiexplorer.activities;

import android.view.MenuItem;

class DictionaryMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    final ReadArticleActivity activity;

    DictionaryMenuItemClickListener(ReadArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        activity.lookupSelectedWord();
        return false;
    }
}
