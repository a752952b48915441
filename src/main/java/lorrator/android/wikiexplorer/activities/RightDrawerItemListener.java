/*
 * Routes clicks on the right drawer to onRightDrawerItemSelected, unless RightDrawerSelector has
 * just set suppressItemClick; such a click only clears the flag, so a programmatic selection never
 * counts as a user pick.
 */
package lorrator.android.wikiexplorer.activities;

import android.view.View;
import android.widget.AdapterView;

import lorrator.android.wikiexplorer.WikiLog;

class RightDrawerItemListener implements AdapterView.OnItemClickListener {


    final TwoDrawerActivity activity;

    RightDrawerItemListener(TwoDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.suppressItemClick) {
            activity.suppressItemClick = false;
        } else {
            WikiLog.info("Right drawer, item selected: " + position);

            activity.onRightDrawerItemSelected(position);
        }
    }
}
