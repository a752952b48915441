/*
 * Background task that updates every saved article in parallel with UpdateArticleAction, then
 * closes the progress dialog. Each action reaches back through this task to the owner's activity
 * and database and to the dialog.
 */
package lorrator.android.wikiexplorer.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import lorrator.android.wikiexplorer.ParallelFor;

import java.util.List;

class UpdateArticlesTask extends AsyncTask {
    final ExploreFragment owner;
    final List articles;
    final ProgressDialog dialog;

    UpdateArticlesTask(ExploreFragment owner, List articles, ProgressDialog progressDialog) {
        this.owner = owner;
        this.articles = articles;
        this.dialog = progressDialog;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Each article is handed to UpdateArticleAction.perform through ParallelFor, which also
        // receives the list of articles.
        ParallelFor.forEachParallel(this.articles, new UpdateArticleAction(this));
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Dismisses the dialog only if the user has not already closed it. Closing it earlier
        // cancels the task, and AsyncTask then skips onPostExecute.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
