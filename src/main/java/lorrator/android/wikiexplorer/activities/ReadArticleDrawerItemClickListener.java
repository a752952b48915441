/*
 * Routes clicks in ReadArticleActivity's right drawer list to onRightDrawerItemSelected with the
 * clicked position. This only happens while the activity's suppressItemClick flag is clear.
 */
package lorrator.android.wikiexplorer.activities;

import android.view.View;
import android.widget.AdapterView;

import lorrator.android.wikiexplorer.WikiLog;

class ReadArticleDrawerItemClickListener implements AdapterView.OnItemClickListener {

    private final ReadArticleActivity readArticleActivity;

    ReadArticleDrawerItemClickListener(ReadArticleActivity readArticleActivity) {
        this.readArticleActivity = readArticleActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // a set flag swallows exactly one click
        if (readArticleActivity.suppressItemClick) {
            // Clearing the flag here lets the next click through. For example, with the flag set,
            // clicks at positions 2 then 3 result in only 3 being handled.
            readArticleActivity.suppressItemClick = false;
        }
        else {
            WikiLog.info("Right drawer, item selected: " + position);
            readArticleActivity.onRightDrawerItemSelected(position);
        }
    }
}
