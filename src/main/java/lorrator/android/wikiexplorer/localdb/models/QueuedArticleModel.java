/*
 * Pairs an article id with added/updated timestamps; with no constructor of its own, both dates
 * are null and the id is 0 until the setters run.
 */
package lorrator.android.wikiexplorer.localdb.models;

import java.util.Date;

public class QueuedArticleModel {
    private Date entryAdded;
    private Date entryUpdated;

    private int articleId;

    public int getArticleId() {
        return articleId;
    }

    public Date getEntryAdded() {
        return entryAdded;
    }

    public Date getEntryUpdated() {
        return entryUpdated;
    }

    public void setArticleId(final int aArticleId) {
        articleId = aArticleId;
    }

    public void setEntryAdded(final Date aDate) {
        entryAdded = aDate;
    }

    public void setEntryUpdated(final Date aDate) {
        entryUpdated = aDate;
    }
}
