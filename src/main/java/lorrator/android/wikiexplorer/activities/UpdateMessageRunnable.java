/*
 * Sets the node load task's progress dialog message on the UI thread; showMessage posts it through
 * runOnUiThread.
 */
package lorrator.android.wikiexplorer.activities;

class UpdateMessageRunnable implements Runnable{


    final WikiGridNodeLoadTask task;
    final String message;

    UpdateMessageRunnable(WikiGridNodeLoadTask task, String message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public void run() {
        task.progressDialog.setMessage(message);
    }
}
