/*
 * Holds one article list row in memory: a title, a permanence flag and added/updated timestamps,
 * which both constructors set to the current time as one shared Date.
 */
package lorrator.android.wikiexplorer.localdb.models;

import java.util.Date;

public class ListModel {
    private Date entryAdded;
    private Date entryUpdated;

    /**
     * Stays 0 unless setListId is called.
     */
    private int listId;
    /**
     * Boxed and starting as false, but setPermanent stores whatever it is given, null included, so
     * getPermanent may return null after that.
     */
    private Boolean permanent = Boolean.valueOf(false);
    private String title;

    public ListModel() {
        entryUpdated = entryAdded = new Date();
    }

    public ListModel(String aTitle) {
        title = aTitle;
        entryUpdated = entryAdded = new Date();
    }

    public Date getEntryAdded() {
        return entryAdded;
    }

    public Date getEntryUpdated() {
        return entryUpdated;
    }

    public int getListId() {
        return listId;
    }

    public Boolean getPermanent() {
        return permanent;
    }

    public String getTitle() {
        return title;
    }

    public void setEntryAdded(final Date aDate) {
        entryAdded = aDate;
    }

    public void setEntryUpdated(final Date aDate) {
        entryUpdated = aDate;
    }

    public void setListId(final int aListId) {
        listId = aListId;
    }

    public void setPermanent(final Boolean aPermanentList) {
        permanent = aPermanentList;
    }

    public void setTitle(final String aTitle) {
        title = aTitle;
    }
}
