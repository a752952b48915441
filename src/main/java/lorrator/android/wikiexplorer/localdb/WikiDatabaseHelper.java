/*
 * Keeps the app's local SQLite store of article lists, saved articles and reading history. It
 * creates the schema when the database is first opened and adds the HISTORY table on upgrade.
 * Every query and write method takes the static lock, either directly or through the overload it
 * calls, and nested calls such as createHistoryEntry into historyEntryExists re-enter it. Rows go
 * in from ArticleModel or ListModel through ContentValues and come back out through cursor column
 * reads. Dates are stored as text by formatDate and read back by parseDate. Methods that return a
 * Cursor leave closing it to the caller, while methods that return models close their own cursors.
 */
package lorrator.android.wikiexplorer.localdb;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import lorrator.android.wikiexplorer.WikiLog;
import lorrator.android.wikiexplorer.localdb.models.ArticleModel;
import lorrator.android.wikiexplorer.localdb.models.ListModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

// Database helper class to handle creation and updates of the local SQLite database, plus local queries and updates.
public class WikiDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Shared by onCreate and onUpgrade, and IF NOT EXISTS makes a second run a no-op. ArticleId as
     * INTEGER PRIMARY KEY aliases the rowid, so insert returns it and new rows normally get the
     * next-highest id.
     */
    private static String historyTableSql = "CREATE TABLE IF NOT EXISTS HISTORY " +
                                                 "(ArticleId INTEGER PRIMARY KEY," +
                                                 "Language text," +
                                                 "Title text," +
                                                 "EntryAdded datetime," +
                                                 "EntryUpdated datetime" +
                                                 ");";
    /**
     * Static, so every helper instance serializes on the same monitor. Java monitors are
     * reentrant, which lets a locked method call another locked method without deadlocking.
     */
    public static final Object lock = new Object();
    /**
     * Null when the constructor could not create it; notifyBackupManager checks for that case.
     */
    private BackupManager backupManager;

    // static functions to provide an easy, consistent way to to format and parse datetime fields between the app and sqlite

    public static String formatDate(Date dt) {
        // A new SimpleDateFormat on each call means no formatter is shared between threads, since
        // the class is not thread-safe. The pattern gives 19 characters with zero-padded fields
        // and a 24-hour clock.
        return new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(dt);
    }

    /**
     * Inverse of formatDate. Only ParseException is caught, which yields null for text that
     * doesn't match the pattern. A null argument is not handled here, so every caller in this
     * class checks for null before calling.
     */
    public static Date parseDate(String strDateTime) {
        SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss",Locale.getDefault());
        Date dateOut = null;
        try {
            dateOut = formatter.parse(strDateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateOut;
    }

    // Constructor
    public WikiDatabaseHelper(Context context) {
        // Name and version go to SQLiteOpenHelper, which runs onCreate when the database doesn't
        // exist and onUpgrade when the stored version is below 2.
        super(context, "WikiExplorerDb", null, 2);
        // see if we can init the backup manager
        try {
            WikiLog.info("Initializing BackupManager");
            // A failure here is logged and leaves backupManager null rather than failing
            // construction.
            backupManager = new BackupManager(context);
        }
        catch (Exception ex) {
            WikiLog.error("Failed to initialize the BackupManager.\r\n" + ex);
        }
    }

    // Sets up default "Wiki Lists", such as the "DEFAULT" list.
    private void initDefaults(SQLiteDatabase db) {

        // Writes through the db that onCreate passes in rather than opening the helper's database,
        // which is still being created at this point.
        try {

            synchronized (lock) {
                ListModel defaultList = new ListModel("DEFAULT");
                // Permanent rows are the ones queryLists(false) and getListModels(false) filter
                // out, so DEFAULT does not appear in those results.
                defaultList.setPermanent(true);

                ContentValues values = new ContentValues();
                // DEFAULT takes ListId 0 explicitly instead of a value from AUTOINCREMENT, so
                // articles with ListId 0 belong to it.
                values.put("ListId", 0);
                values.put("Title", defaultList.getTitle());
                // ContentValues binds a boolean as 1 or 0, which the PERMANENT <> 1 filters and
                // the "> 0" reads depend on.
                values.put("Permanent", defaultList.getPermanent());
                values.put("EntryAdded", formatDate(defaultList.getEntryAdded()));
                values.put("EntryUpdated", formatDate(defaultList.getEntryUpdated()));

                // Inserting Row
                db.insert("LISTS", null, values);
            }

        }
        catch (Exception ex) {
            // Errors are logged and swallowed, so onCreate still finishes with all tables created
            // even if this row is missing.
            WikiLog.error("initDefaults threw an exception.\r\n" + ex);
        }
    }

    // Creates a new history entry, if one does not already exist (Language + Title)
    public long createHistoryEntry(ArticleModel historyModel) {
        // Returns 0 when the entry is skipped or an exception is thrown before the insert.
        // Otherwise it returns the new ArticleId, or -1 if SQLite rejects the insert.
        long id = 0;
        try
        {
            synchronized (lock) {

                // Skips null models, null or empty titles and (Language, Title) pairs that already
                // exist; historyEntryExists re-enters the same lock. That check returns false for
                // a null language, so such entries are never deduplicated.
                if (
                        historyModel == null ||
                                historyModel.getTitle() == null ||
                                historyModel.getTitle().isEmpty() ||
                                historyEntryExists(historyModel.getLanguage(), historyModel.getTitle())
                ) {
                    return id;
                }

                WikiLog.info("createHistoryEntry");
                SQLiteDatabase db = this.getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put("Language", historyModel.getLanguage());
                values.put("Title", historyModel.getTitle());
                values.put("EntryAdded", formatDate(historyModel.getEntryAdded()));
                values.put("EntryUpdated", formatDate(historyModel.getEntryUpdated()));

                // Inserting Row
                id = db.insert("HISTORY", null, values);

            }
        }
        catch (Exception ex) {
            WikiLog.error("An exception occurred in createHistoryEntry.\r\n" + ex);
            ex.printStackTrace();
        }

        return id;
    }

    // Inserts a new list into the Lists table. The overload also writes the listId when includeId is set.
    public long insertList(ListModel listModel) {
        return insertList(listModel, false);
    }

    /**
     * With includeId false, AUTOINCREMENT assigns the ListId. With includeId true, the model's id
     * is written as given, and an id already in use makes the insert fail and return -1.
     */
    public long insertList(ListModel listModel, boolean includeId) {

        synchronized (lock) {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();

            if (includeId) {
                values.put("ListId", listModel.getListId());
            }

            values.put("Title", listModel.getTitle());
            values.put("Permanent", listModel.getPermanent());
            values.put("EntryAdded", formatDate(listModel.getEntryAdded()));
            values.put("EntryUpdated", formatDate(listModel.getEntryUpdated()));

            // Inserting Row
            return db.insert("LISTS", null, values);

        }
    }

    // Gets all the articles linked to a Wiki List
    public Cursor queryArticles(int listId) {
        // Uses SortOrder.DateAdded, and the returned cursor stays open for the caller.
        synchronized (lock) {
            return queryArticles(listId, SortOrder.DateAdded);
        }
    }

    // Gets all the articles linked to a Wiki List
    public Cursor queryArticles(int listId, SortOrder sortOrder) {

        // Stays null if sortOrder is neither DateAdded nor Alphabetically, for example when it is
        // null. ArticleId is also selected as _id, the column name that Android's CursorAdapter
        // requires.
        Cursor result = null;

        synchronized (lock) {

            // A list id below -1 means all articles
            if (listId < -1) {
                // DateAdded order sorts on ArticleId, meaning rowid order, and not on the
                // EntryAdded column.
                if (sortOrder == SortOrder.DateAdded) {
                    result = getReadableDatabase().rawQuery("SELECT ArticleId _id,* FROM ARTICLES ORDER BY ArticleId", null);
                } else if (sortOrder == SortOrder.Alphabetically) {
                    result = getReadableDatabase().rawQuery("SELECT ArticleId _id,* FROM ARTICLES ORDER BY Title", null);
                }
            } else {
                // Any listId of -1 or more is used as an exact filter. So -1 matches only rows
                // whose ListId is -1, and 0 matches the DEFAULT list's articles.
                if (sortOrder == SortOrder.DateAdded) {
                    result = getReadableDatabase().rawQuery("SELECT ArticleId _id,* FROM ARTICLES " +
                            "WHERE ListId = " + listId + " " +
                            "ORDER BY ArticleId", null);
                } else if (sortOrder == SortOrder.Alphabetically) {
                    result = getReadableDatabase().rawQuery("SELECT ArticleId _id,* FROM ARTICLES " +
                            "WHERE ListId = " + listId + " " +
                            "ORDER BY Title", null);
                }
            }

        }

        return result;
    }

    // Gets available Wiki Lists
    synchronized public Cursor queryLists(boolean includeDefaults) {

        // Declared synchronized and also locks the static object, so it holds both the instance
        // monitor and lock. With includeDefaults false, rows whose Permanent is 1 are left out,
        // and so are rows whose Permanent is NULL, because NULL <> 1 is not true in SQL.
        synchronized (lock) {

            Cursor result;

            if (includeDefaults) {
                result = getReadableDatabase().
                        rawQuery("SELECT ListId _id,* FROM LISTS", null);
            } else {
                result = getReadableDatabase().
                        rawQuery("SELECT ListId _id,* FROM LISTS WHERE PERMANENT <> 1", null);
            }

            return result;

        }

    }

    // Creates the necessary tables if they do not exist, then calls initDefaults
    @Override
    synchronized public void onCreate(SQLiteDatabase db) {

        // Creates all three tables before initDefaults runs, because the DEFAULT row needs LISTS
        // to exist.
        synchronized (lock) {
            // ARTICLES.ListId refers to LISTS.ListId only by convention. No foreign key is
            // declared, so deleting a list does not touch its articles.
            String articlesTableSql = "CREATE TABLE IF NOT EXISTS ARTICLES " +
                    "(ArticleId INTEGER PRIMARY KEY," +
                    "Language text," +
                    "Title text," +
                    "ListId integer," +
                    "LastSection text," +
                    "EntryAdded datetime," +
                    "EntryUpdated datetime" +
                    ");";

            db.execSQL(articlesTableSql);

            // AUTOINCREMENT keeps SQLite from reusing a ListId, even after the row with the
            // highest id has been deleted.
            String listsTableSql = "CREATE TABLE IF NOT EXISTS LISTS " +
                    "(ListId INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "Title text," +
                    "Permanent INTEGER," +
                    "EntryAdded datetime," +
                    "EntryUpdated datetime" +
                    ");";

            db.execSQL(listsTableSql);

            db.execSQL(historyTableSql);

            initDefaults(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // oldVersion and newVersion are not consulted. The only step creates HISTORY, which IF NOT
        // EXISTS makes harmless when the table already exists, and ARTICLES and LISTS are left
        // unchanged.
        synchronized (lock) {
            // Adds the history table
            db.execSQL(historyTableSql);
        }

    }

    // Gets all articles across all lists
    public Cursor queryAllArticles() {
        synchronized (lock) {

            // Any value below -1 takes the all-articles branch of queryArticles; -100 is simply
            // one such value.
            return queryArticles(-100, SortOrder.DateAdded);

        }
    }

    // Gets a list of wiki articles (using local db models) across all lists
    public List<ArticleModel> getAllArticles() {

        synchronized (lock) {

            List<ArticleModel> modelList = new ArrayList<ArticleModel>();
            String selectQuery = "SELECT * FROM ARTICLES";
            Log.i("WikiExplorer", selectQuery);

            SQLiteDatabase db = this.getReadableDatabase();

            Cursor c = db.rawQuery(selectQuery, null);

            // moveToFirst returns false on an empty table, so the method returns an empty list
            // rather than null.
            if (c.moveToFirst()) {
                do {
                    ArticleModel entryModel = new ArticleModel();

                    // Columns are looked up by name, so the column order of SELECT * doesn't
                    // matter.
                    entryModel.setArticleId(c.getInt((c.getColumnIndex("ArticleId"))));
                    entryModel.setLanguage(c.getString(c.getColumnIndex("Language")));
                    entryModel.setTitle(c.getString((c.getColumnIndex("Title"))));
                    entryModel.setListId(c.getInt((c.getColumnIndex("ListId"))));
                    entryModel.setLastSection(c.getString(c.getColumnIndex("LastSection")));

                    String added = c.getString((c.getColumnIndex("EntryAdded")));
                    String updated = c.getString((c.getColumnIndex("EntryUpdated")));

                    // Null date columns are skipped, which keeps the model's own default dates and
                    // keeps null out of parseDate.
                    if (added != null) {
                        entryModel.setEntryAdded(parseDate(added));
                    }

                    if (updated != null) {
                        entryModel.setEntryUpdated(parseDate(updated));
                    }

                    modelList.add(entryModel);
                } while (c.moveToNext());
            }

            c.close();

            return modelList;

        }
    }

    // Get a single article using the local db model "ArticleModel", matched by language and title
    public ArticleModel getArticle(String language, String title) {

        ArticleModel entryModel = null;

        synchronized (lock) {
            SQLiteDatabase db = this.getReadableDatabase();
            // The pattern has no format specifiers, so String.format returns it unchanged and the
            // log shows the ? placeholders. The values are bound through the selectionArgs array
            // instead. SQLite table names are case-insensitive, so Articles refers to the ARTICLES
            // table.
            String query = String.format("SELECT * FROM Articles WHERE Language=? AND Title =?", language, title);
            Log.i("WikiExplorer", query);

            Cursor c = db.rawQuery(query, new String[]{language, title});

            if (c != null)
                c.moveToFirst();

            // If several rows share the language and title, only the first is used; if none match,
            // null is returned.
            if (c != null && c.getCount() > 0) {
                entryModel = new ArticleModel();
                entryModel.setArticleId(c.getInt((c.getColumnIndex("ArticleId"))));
                entryModel.setLanguage(c.getString(c.getColumnIndex("Language")));
                entryModel.setTitle(c.getString((c.getColumnIndex("Title"))));
                entryModel.setListId(c.getInt((c.getColumnIndex("ListId"))));
                entryModel.setLastSection(c.getString(c.getColumnIndex("LastSection")));

                String added = c.getString((c.getColumnIndex("EntryAdded")));
                String updated = c.getString((c.getColumnIndex("EntryUpdated")));

                if (added != null) {
                    entryModel.setEntryAdded(parseDate(added));
                }

                if (updated != null) {
                    entryModel.setEntryUpdated(parseDate(updated));
                }
            }

            // Closed whether or not a row matched.
            if (c != null)
                c.close();

        }

        return entryModel;
    }

    // Gets a single Wiki List model from the local db, or null on failure
    public ListModel getList(long rowId) {

        ListModel list = null;

        synchronized (lock) {
            Cursor c = null;
            try {
                SQLiteDatabase db = this.getReadableDatabase();
                // rowId is concatenated into the SQL, so the logged query shows the actual id.
                String query = "SELECT  * FROM LISTS WHERE ListId = " + rowId;
                Log.i("WikiExplorer", query);
                c = db.rawQuery(query, null);

                if (c != null)
                    c.moveToFirst();

                // On an empty result the column reads throw, and the catch closes the cursor and
                // sets list to null. So an unknown ListId yields null.
                list = new ListModel();
                list.setListId(c.getInt((c.getColumnIndex("ListId"))));
                list.setTitle(c.getString((c.getColumnIndex("Title"))));
                // Any positive Permanent value counts as true, which matches the 1 stored for
                // true.
                list.setPermanent((c.getInt((c.getColumnIndex("Permanent"))) > 0));
                String added = c.getString((c.getColumnIndex("EntryAdded")));
                String updated = c.getString((c.getColumnIndex("EntryUpdated")));

                if (added != null) {
                    list.setEntryAdded(parseDate(added));
                }

                if (updated != null) {
                    list.setEntryUpdated(parseDate(updated));
                }

                c.close();
            } catch (Exception ex) {
                if (c != null)
                    c.close();
                list = null;
            }

        }

        return list;
    }


    // Notifies the BackupManager that the local db data has changed, and might need a backup
    public void notifyBackupManager() {
        // Runs without taking the lock; deleteArticle and deleteAllHistoryEntries call it while
        // already holding it.
        try {
            // 'backupManager' could be null if we couldn't access the backup manager during initialization
            WikiLog.info("Trying to notify the BackupManager that the data has changed");
            if (this.backupManager == null) {
                WikiLog.error("But BackupManager is null");
            } else {
                // dataChanged only asks the system to schedule a backup; no backup runs inside
                // this call.
                this.backupManager.dataChanged();
            }
        } catch (Exception ex) {
            WikiLog.error("An exception occurred. %s", ex);
        }
    }

    // Inserts the ArticleModel into the Articles table (wiki pages added to a list)
    public long insertArticle(ArticleModel articleModel) {

        synchronized (lock) {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            // An ArticleId of -1 or below lets SQLite assign the rowid. Ids of 0 and up are
            // written as given, and an id that already exists makes insert return -1. On success
            // the return value is the row's ArticleId.
            if (articleModel.getArticleId() > -1) {
                values.put("ArticleId", articleModel.getArticleId());
            }
            values.put("Language", articleModel.getLanguage());
            values.put("Title", articleModel.getTitle());
            values.put("ListId", articleModel.getListId());
            values.put("LastSection", articleModel.getLastSection());
            values.put("EntryAdded", formatDate(articleModel.getEntryAdded()));
            values.put("EntryUpdated", formatDate(articleModel.getEntryUpdated()));

            // Inserting Row
            return db.insert("ARTICLES", null, values);
        }
    }

    // Updates a list, matched by its ListId
    public long updateList(ListModel list) {

        synchronized (lock) {
            SQLiteDatabase db = this.getWritableDatabase();

            // Rewrites every column except ListId, including EntryAdded. The result is the number
            // of rows changed: 1 for an existing list, 0 when no row has that ListId. "Lists"
            // refers to the LISTS table, since table names are case-insensitive.
            ContentValues values = new ContentValues();
            values.put("Title", list.getTitle());
            values.put("Permanent", list.getPermanent());
            values.put("EntryAdded", formatDate(list.getEntryAdded()));
            values.put("EntryUpdated", formatDate(list.getEntryUpdated()));

            return db.update("Lists", values, "ListId = ?",
                    new String[]{String.valueOf(list.getListId())});

        }
    }

    // Gets a list of Wiki List models from the local db
    public List<ListModel> getListModels(boolean includeDefaults) {

        synchronized (lock) {

            List<ListModel> modelList = new ArrayList<ListModel>();
            String selectQuery;

            if (includeDefaults) {
                selectQuery = "SELECT * FROM LISTS";
            } else {
                // Uses the same filter as queryLists(false). The extra _id alias is ignored by the
                // name-based column reads below.
                selectQuery = "SELECT ListId _id,* FROM LISTS WHERE PERMANENT <> 1";
            }

            Log.i("WikiExplorer", selectQuery);

            SQLiteDatabase db = this.getReadableDatabase();

            // Nothing is filtered in Java; every row the query returns becomes one ListModel.
            Cursor c = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (c.moveToFirst()) {
                do {
                    ListModel listModel = new ListModel();
                    listModel.setListId(c.getInt((c.getColumnIndex("ListId"))));
                    listModel.setTitle(c.getString((c.getColumnIndex("Title"))));
                    listModel.setPermanent((c.getInt((c.getColumnIndex("Permanent"))) > 0));
                    String added = c.getString((c.getColumnIndex("EntryAdded")));
                    String updated = c.getString((c.getColumnIndex("EntryUpdated")));

                    if (added != null) {
                        listModel.setEntryAdded(parseDate(added));
                    }

                    if (updated != null) {
                        listModel.setEntryUpdated(parseDate(updated));
                    }

                    modelList.add(listModel);
                } while (c.moveToNext());
            }

            c.close();

            return modelList;

        }

    }

    // Gets available Wiki Lists
    public List<ListModel> getAllLists() {

        // Includes permanent rows such as DEFAULT.
        return getListModels(true);

    }

    // Deletes the local db history
    public void deleteAllHistoryEntries() {

        try {
            synchronized (lock) {
                WikiLog.info("deleteAllHistoryEntries");
                SQLiteDatabase db = this.getWritableDatabase();
                // A null where clause deletes every row. ARTICLES and LISTS are not touched.
                db.delete("HISTORY", null, null);
                notifyBackupManager();
            }
        } catch (Exception ex) {
            WikiLog.error("An exception occurred in deleteAllHistoryEntries.\r\n" + ex);
            ex.printStackTrace();
        }

    }

    // Deletes a single article from the local database (removes from a list), using the ArticleId column
    public void deleteArticle(int articleId) {

        synchronized (lock) {
            SQLiteDatabase db = this.getWritableDatabase();

            // Deleting an id that doesn't exist changes nothing, but the backup manager is still
            // notified.
            db.delete("ARTICLES", "ArticleId = ?",
                    new String[]{String.valueOf(articleId)});

            // Notifies Backup Manager of data change,
            // so it can decide if it wants to start a backup operation
            notifyBackupManager();

        }
    }

    // Checks whether a history entry exists (matches language and title)
    public boolean historyEntryExists(String language, String title) {

        synchronized (lock) {
            boolean exists = false;
            try {
                // Returns false without running a query if the language or title is null.
                if (language != null && title != null) {

                    WikiLog.info("getHistoryEntryExists:" + language + " , " + title);
                    SQLiteDatabase db = this.getReadableDatabase();
                    String query = String.format("SELECT count(*) FROM HISTORY WHERE Language=? AND Title =?", language, title);

                    // count(*) always returns exactly one row, so the cursor gets closed inside
                    // the count branch below.
                    Cursor c = db.rawQuery(query, new String[]{language, title});

                    if (c != null)
                        c.moveToFirst();

                    int count = 0;

                    if (c != null && c.getCount() > 0) {
                        count = c.getInt(0);
                        c.close();
                    }

                    if (count > 0) {
                        exists = true;
                    }

                }
            } catch (Exception ex) {
                // Any exception is logged and reported as false, and createHistoryEntry then
                // treats the entry as new.
                WikiLog.error("An exception occurred in getHistoryEntryExists.\r\n" + ex);
                ex.printStackTrace();
            }

            return exists;
        }
    }

    // Updates an article in the local db
    public long updateArticle(ArticleModel article) {

        synchronized (lock) {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("Language", article.getLanguage());
            values.put("Title", article.getTitle());
            values.put("ListId", article.getListId());
            values.put("LastSection", article.getLastSection());
            // EntryAdded is not written, so an article keeps its original added time across
            // updates. The return value is the number of rows changed, and 0 when the ArticleId is
            // not found.
            values.put("EntryUpdated", formatDate(article.getEntryUpdated()));

            return db.update("ARTICLES", values, "ArticleId = ?",
                    new String[]{String.valueOf(article.getArticleId())});

        }
    }

    // Gets a cursor to article history
    public Cursor queryHistory() {

        synchronized (lock) {

            // Newest first, since later inserts normally get higher ArticleIds. The caller must
            // close the cursor.
            return getReadableDatabase().rawQuery("SELECT ArticleId _id,* FROM HISTORY " +
                    "ORDER BY ArticleId DESC", null);

        }
    }

    // Deletes a list from the local database, using the ListId of the list
    public void deleteList(int listId) {

        synchronized (lock) {
            SQLiteDatabase db = this.getWritableDatabase();

            // Removes only the LISTS row; articles whose ListId referred to it stay in ARTICLES.
            db.delete("LISTS", "ListId = ?",
                    new String[]{String.valueOf(listId)});
        }
    }

    // Checks whether an article exists (compares language and title columns)
    public boolean articleExists(String language, String title) {

        synchronized (lock) {

            boolean exists = false;

            try {
                if (language != null && title != null) {

                    WikiLog.info("getArticleExists:" + language + " , " + title);
                    SQLiteDatabase db = this.getReadableDatabase();
                    // Same count check as historyEntryExists, but run against ARTICLES.
                    String query = String.format("SELECT count(*) FROM Articles WHERE Language=? AND Title =?", language, title);

                    Cursor c = db.rawQuery(query, new String[]{language, title});

                    if (c != null)
                        c.moveToFirst();

                    int count = 0;

                    if (c != null && c.getCount() > 0) {
                        count = c.getInt(0);
                        c.close();
                    }

                    // Closes the helper's database handle after the check. Later
                    // getReadableDatabase or getWritableDatabase calls open it again.
                    db.close();

                    if (count > 0) {
                        exists = true;
                    }
                }

            } catch (Exception ex) {
                WikiLog.error("An exception occurred in getArticleExists.\r\n" + ex);
                ex.printStackTrace();
            }

            return exists;
        }

    }

}
