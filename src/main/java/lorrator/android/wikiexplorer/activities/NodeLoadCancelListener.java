/*
 * Cancels WikiGridNodeLoadTask when its progress dialog is cancelled; a cancelled task then
 * ignores page-finished and link callbacks.
 */
package lorrator.android.wikiexplorer.activities;

import android.content.DialogInterface;

// Load cancel listener for wikigridnodes
class NodeLoadCancelListener implements DialogInterface.OnCancelListener{

    final WikiGridNodeLoadTask task;
    NodeLoadCancelListener(WikiGridNodeLoadTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        task.cancel(true);
    }
}
