/*
 * Runs the page's getWikiGridLinks script in the node load task's web view, posted after the page
 * finishes.
 */
package lorrator.android.wikiexplorer.activities;

class LoadLinksRunnable implements Runnable {
    final WikiGridNodeLoadTask task;

    LoadLinksRunnable(WikiGridNodeLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.webView.loadUrl("javascript:getWikiGridLinks();");
    }
}
