/*
 * Dismiss listener that cancels its task when the progress dialog closes, whether the task
 * finished or the user dismissed it.
 */
package lorrator.android.wikiexplorer.fragments;

import android.content.DialogInterface;
import android.os.AsyncTask;

class CancelOnDismissListener implements DialogInterface.OnDismissListener {
    final ExploreFragment owner;
    final AsyncTask task;

    CancelOnDismissListener(ExploreFragment owner, AsyncTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!this.task.isCancelled()) {
            // cancel(false) does not interrupt doInBackground, but AsyncTask will then run
            // onCancelled instead of onPostExecute.
            this.task.cancel(false);
        }
    }
}
