package lorrator.android.wikiexplorer.activities;

import lorrator.android.wikiexplorer.WikiLog;

/**
* Scrolls the article to a section.
*/
class SectionJumpRunnable implements Runnable {
    final ReadArticleActivity activity;
    final String sectionId;

    SectionJumpRunnable(ReadArticleActivity activity, String sectionId) {
        this.activity = activity;
        this.sectionId = sectionId;
    }

    @Override
    public void run() {

        WikiLog.info("Jumping to section: " + sectionId);
        // Escape the id for use inside a single-quoted JavaScript string.
        String escapedId = sectionId == null ? null : sectionId.replace("\\", "\\\\").replace("'", "\\'");
        // Backslashes are escaped before quotes, so the backslashes added for quotes are not
        // doubled again. For example, a'b becomes a\'b. A null id is sent as the text null.
        activity.webView.loadUrl("javascript:goToId('" + escapedId + "');");
        // Set the current selection.
        activity.closestSection = sectionId;
    }
}
