/*
 * When run, scrolls ReadArticleActivity's WebView to a section through a javascript: URL that
 * calls the page's scrollToId. It then records the unescaped id as closestSection.
 */
package lorrator.android.wikiexplorer.activities;

import lorrator.android.wikiexplorer.WikiLog;

class ReadArticleScrollToSectionRunnable implements Runnable {

    private final ReadArticleActivity readArticleActivity;
    private final String sectionId;

    ReadArticleScrollToSectionRunnable(ReadArticleActivity readArticleActivity, String sectionId) {
        this.readArticleActivity = readArticleActivity;
        this.sectionId = sectionId;
    }

    @Override
    public void run() {
        WikiLog.info("Scrolling to section: " + this.sectionId);
        // escape for use inside a single-quoted JavaScript string
        String escapedId = this.sectionId == null ? null : this.sectionId.replace("\\", "\\\\").replace("'", "\\'");
        // Backslashes are doubled before quotes are escaped, so the added backslashes stay single;
        // for example, O'Neil becomes O\'Neil. A null id is concatenated as the text null.
        this.readArticleActivity.webView.loadUrl("javascript:scrollToId('" + escapedId + "');");
        this.readArticleActivity.closestSection = this.sectionId;
    }
}
