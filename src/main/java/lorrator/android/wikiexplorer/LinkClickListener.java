/*
 * Dialog click handler that opens its stored URL through InternalBrowserActivity.openUrl from the
 * given ReadArticleActivity. It does this whichever button or item was chosen.
 */
package lorrator.android.wikiexplorer;

import android.content.DialogInterface;

import lorrator.android.wikiexplorer.activities.InternalBrowserActivity;
import lorrator.android.wikiexplorer.activities.ReadArticleActivity;

final class LinkClickListener implements DialogInterface.OnClickListener {

    final ReadArticleActivity activity;
    final String url;

    LinkClickListener(ReadArticleActivity activity, String url) {
        this.activity = activity;
        this.url = url;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        InternalBrowserActivity.openUrl(activity, url);
    }


}
