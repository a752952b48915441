/*
 * Holds one saved article row in memory: its language and title, the list it belongs to, the last
 * section read, and added/updated timestamps. Both constructors stamp the two dates with the
 * current time, while the id fields stay 0 and lastSection stays null until a setter fills them.
 */
package lorrator.android.wikiexplorer.localdb.models;

import java.util.Date;

public class ArticleModel {
    private Date entryAdded;
    private Date entryUpdated;

    /**
     * Zero until setArticleId is called, since neither constructor sets it.
     */
    private int articleId;
    private String language;
    private String lastSection;
    private String title;

    private int listId;

    public ArticleModel() {
        // Both fields point at one Date object, so changing it in place through either getter
        // shows in both.
        entryUpdated = entryAdded = new Date();
    }

    public ArticleModel(String aLanguage, String aTitle, int aListId) {
        language = aLanguage;
        title = aTitle;
        listId = aListId;
        entryUpdated = entryAdded = new Date();
    }

    public int getArticleId() {
        return articleId;
    }

    public Date getEntryAdded() {
        return entryAdded;
    }

    public Date getEntryUpdated() {
        return entryUpdated;
    }

    public String getLanguage() {
        return language;
    }

    public String getLastSection() {
        return lastSection;
    }

    public int getListId() {
        return listId;
    }

    public String getTitle() {
        return title;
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

    public void setLanguage(final String aLanguage) {
        language = aLanguage;
    }

    public void setLastSection(final String aSection) {
        lastSection = aSection;
    }

    public void setListId(final int aListId) {
        listId = aListId;
    }

    public void setTitle(final String aTitle) {
        title = aTitle;
    }
}
