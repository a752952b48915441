/*
 * Routes clicks on the left drawer list to onLeftDrawerItemSelected, except a click made by
 * LeftDrawerSelector, which sets suppressItemClick first; that click only clears the flag, so the
 * next real click goes through.
 */
package lorrator.android.wikiexplorer.activities;

import android.view.View;
import android.widget.AdapterView;

import lorrator.android.wikiexplorer.WikiLog;

class LeftDrawerItemListener implements AdapterView.OnItemClickListener {


    final TwoDrawerActivity activity;

    LeftDrawerItemListener(TwoDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (activity.suppressItemClick) {
            activity.suppressItemClick = false;
        } else {
            WikiLog.info("Left drawer, item selected: " + position);
            activity.onLeftDrawerItemSelected(position);
        }
    }
}
