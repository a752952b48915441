/*
 * Handles cancelling of ArticleLoadTask's progress dialog: if the task is not already cancelled,
 * it is cancelled with interruption, a short toast is shown, and the reading activity is finished.
 */
package lorrator.android.wikiexplorer.activities;

import android.content.DialogInterface;
import android.widget.Toast;

import lorrator.android.wikiexplorer.R;

class CancelLoadListener implements DialogInterface.OnCancelListener {


    final ArticleLoadTask task;


    CancelLoadListener(ArticleLoadTask task) {

        this.task = task;
    }
    public void onCancel(DialogInterface arg0) {
        if (task.self != null && !task.self.isCancelled()) {
            task.self.cancel(true);
            Toast.makeText(task.activity.self, R.string.loadingCancelled, Toast.LENGTH_SHORT).show();
            task.activity.finish();
        }
    }
}
