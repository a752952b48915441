/*
 * Static helpers that send an article or reading list to the right screen or dialog, and write
 * library changes through WikiDatabaseHelper. openArticle either opens ReadArticleActivity at once
 * or shows a menu: library articles get a menu handled by LibraryArticleMenuListener, all others
 * an online menu handled by ArticleDialogListener. saveArticle either asks which list to use
 * (SaveToListConfirmListener) or saves at once, and both paths end in saveToLibrary.
 * getOrDownloadArticle prefers the cache for library articles and, after a download, refreshes the
 * cache and the stored title. Some dialog methods pass the helper they opened on to the listener,
 * so the database write happens only after the user's click.
 */
package lorrator.android.wikiexplorer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import lorrator.android.wikiexplorer.bugreport.PageStateProvider;
import lorrator.android.wikiexplorer.activities.MainActivity;
import lorrator.android.wikiexplorer.activities.ReadArticleActivity;
import lorrator.android.wikiexplorer.article.Article;
import lorrator.android.wikiexplorer.article.ArticleUrl;
import lorrator.android.wikiexplorer.article.WikiParser;
import lorrator.android.wikiexplorer.exceptions.OfflineException;
import lorrator.android.wikiexplorer.localdb.BooleanCallback;
import lorrator.android.wikiexplorer.localdb.WikiDatabaseHelper;
import lorrator.android.wikiexplorer.localdb.models.ArticleModel;
import lorrator.android.wikiexplorer.localdb.models.ListModel;

import java.io.IOException;
import java.util.List;

/**
 * Static class containing convenience methods for dealing with various actions involving articles and article lists.
 */
public final class ArticleActions {

    /**
     * Returns a library article from the cache when possible, otherwise downloads it. Throws
     * OfflineException when a download is needed and the device is offline. IOException is
     * declared for the callers but never thrown: WikiParser logs a failed download itself.
     */
    public static Article getOrDownloadArticle(ActionBarActivity activity, String lang, String title) throws OfflineException, IOException {
        WikiLog.info("Checking if the article is saved to library");
        WikiDatabaseHelper db = new WikiDatabaseHelper(activity);
        // Library membership decides two things below: whether the cache is tried first, and
        // whether a download is written back to the cache.
        boolean exists = db.articleExists(lang, title);
        WikiLog.info(exists);
        Article article = null;
        if (exists) {
            WikiLog.info("Loading the article from cache");
            article = ArticleCache.loadArticle(activity, lang, title);
        }
        // Still null either when the article is not in the library or when the cache had nothing
        // for it, so both cases fall through to a download.
        if (article == null) {
            if (!UiUtils.isDeviceOnline(activity)) {
                WikiLog.error("The device is offline, throwing an offline exception");
                throw new OfflineException();
            }
            WikiLog.info("Downloading the article");
            String articleUrl = WikiParser.buildWikiUrl(lang, title, true);
            WikiLog.info("Generated Wikipedia url: " + articleUrl);
            WikiLog.info("Downloading the article");
            article = WikiParser.getArticle(articleUrl);
            WikiLog.info("Generating content html");
            // The downloaded article is rendered into the master html template, and that full page
            // is stored as its content, which is the form that gets cached.
            article.setContent(article.render(UiUtils.getArticleMasterHtml(activity)));
            // Only library articles are cached; a download of any other article lives only in the
            // returned object.
            if (exists) {
                WikiLog.info("Caching the article");
                ArticleCache.saveArticle(activity, article);
            }
        }
        // For library articles, whether loaded or downloaded, the stored last section becomes the
        // subtitle. If the page came back under a different title from the stored row, the row is
        // renamed so the next lookup by that title finds it.
        if (article != null && exists) {
            ArticleModel source = db.getArticle(lang, title);
            if (source != null) {
                article.setSubtitle(source.getLastSection());
                if (!source.getTitle().equals(article.getTitle())) {
                    source.setTitle(article.getTitle());
                    WikiLog.info("The article has another name, renaming");
                    db.updateArticle(source);
                }
            }
        }
        return article;
    }

    /**
     * Parses a web url and opens the article only when both the url and its title could be read.
     * Any exception from parsing or from starting the activity is logged and swallowed, so a bad
     * link does nothing visible.
     */
    public static void displayArticleFromUri(Activity activity, Uri data) {
        WikiLog.info("Parsing uri:" + data.toString());
        try {
            ArticleUrl articleUrl = WikiParser.parseWebUrl(data);
            if (articleUrl != null) {
                if (articleUrl.getTitle() != null) {
                    displayArticle(activity, articleUrl.getLanguage(), articleUrl.getTitle());
                }
            }
        } catch (Exception ex) {
            WikiLog.error("Failed to parse the uri\r\nReason:" + ex);
        }
    }

    public static void saveToLibrary(Activity activity, ArticleModel article, WikiDatabaseHelper db) {
        // Every insert goes in with article id -1, whatever id the model carried before.
        article.setArticleId(-1);
        db.insertArticle(article);
        // The backup manager is told only after the row is inserted.
        db.notifyBackupManager();
        Toast.makeText(activity, R.string.savedToLibrary, Toast.LENGTH_SHORT).show();
    }

    /**
     * Null arguments are only logged, not rejected, and the activity is started anyway. The two
     * extras use fixed key strings that the receiving activity has to match.
     */
    public static void displayArticle(Activity activity, String language, String title) {
        if (language != null && title != null) {
            WikiLog.info("displayArticle(%s,%s)", language, title);
        } else {
            WikiLog.error("displayArticle - one of the arguments is null");
        }
        Intent intent = new Intent(activity, ReadArticleActivity.class);
        intent.putExtra("ARTICLE_LANGUAGE", language);
        intent.putExtra("ARTICLE_TITLE", title);
        activity.startActivity(intent);
    }

    /**
     * Does nothing when article is null.
     */
    private static void showLibraryArticleMenu(ActionBarActivity activity, ArticleModel article, WikiDatabaseHelper db, BooleanCallback cb) {
        if (article != null) {
            WikiLog.info("Showing library article menu");
            AlertDialog.Builder builder = new AlertDialog.Builder(activity.getSupportActionBar().getThemedContext());
            builder.setTitle(article.getTitle());
            List<ListModel> readingLists = db.getListModels(false);
            boolean noReadingLists = readingLists == null || readingLists.isEmpty();
            String[] options = activity.getResources().getStringArray(R.array.libraryArticleMenu);
            // With no reading lists (null or empty), only options[0] and options[1] are kept.
            // These match the listener's cases 0 (read) and 1 (delete), so case 2 (move) cannot be
            // chosen.
            if (noReadingLists) {
                options = new String[]{options[0], options[1]};
            }
            builder.setItems(options, new LibraryArticleMenuListener(activity, article, cb));
            builder.show();
        }
    }

    /**
     * Shows nothing when there are no lists. The helper opened here is passed to
     * MoveToListListener, which does the update once a list is picked.
     */
    public static void showMoveToListDialog (ActionBarActivity activity, ArticleModel article, BooleanCallback cb) {
        if (article != null) {
            WikiLog.info("showMoveToListDialog");
            WikiLog.info("Getting a list of available lists");
            WikiDatabaseHelper db = new WikiDatabaseHelper(activity);
            Cursor c = db.queryLists(false);
            if (c != null && c.getCount() > 0) {
                // titles and listIds are parallel arrays, so dialog row i maps to listIds[i] in
                // MoveToListListener.
                String[] titles = new String[c.getCount()];
                int[] listIds = new int[titles.length];
                // The loop also stops if moveToPosition fails. Any entries after that point stay
                // as a null title and id 0.
                for (int i = 0; i < c.getCount() && c.moveToPosition(i); i++) {
                    String title = c.getString(c.getColumnIndex("Title"));
                    int listId = c.getInt(c.getColumnIndex("ListId"));
                    titles[i] = title; listIds[i] = listId;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity.getSupportActionBar().getThemedContext());
                builder.setTitle(R.string.moveToList);
                builder.setItems(titles, new MoveToListListener(listIds, article, db, cb, activity, titles));
                builder.show();
            }
            // The cursor can be closed as soon as the dialog is built, because the arrays already
            // hold the values the listener needs.
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * If the article is already in the library, only a toast is shown. Any exception while saving
     * brings up an error dialog that offers a bug report.
     */
    public static void saveArticle(ActionBarActivity activity, String lang, String title, PageStateProvider pageStateProvider) {
        try {
            WikiLog.info("Saving article\r\nTitle: %s\r\nLanguage: %s", title, lang);
            WikiDatabaseHelper db = new WikiDatabaseHelper(activity);
            if (db.articleExists(lang, title)) {
                WikiLog.info("The article already exists in library");
                Toast.makeText(activity, R.string.articleExists, Toast.LENGTH_SHORT).show();
            } else {
                final ArticleModel article = new ArticleModel(lang, title, -1);
                List<ListModel> lists = db.getListModels(false);
                AppSettings settings = App.getSettings();
                // The picker appears only when the setting is on and there are at least two lists;
                // size() > 1 already covers the non-empty check. In every other case the article
                // is saved at once, without a list.
                if (settings != null && settings.isShowListSelector() && lists != null && !lists.isEmpty() && lists.size() > 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity.getSupportActionBar().getThemedContext());
                    builder.setCancelable(false);
                    // Row 0 is "none" and list i sits at row i+1. Example: lists [A, B] give rows
                    // [none, A, B], and SaveToListConfirmListener turns row 2 back into
                    // lists.get(1).
                    String[] listNames = new String[lists.size() + 1]; listNames[0] = activity.getString(R.string.none);
                    for (int i = 0; i < lists.size(); i++) {
                        ListModel list = lists.get(i);
                        listNames[i+1] = list.getTitle();
                    }
                    // Row 0 is preselected. No listener is set for choice clicks, because the
                    // checked row is read from the dialog when OK is pressed.
                    builder.setSingleChoiceItems(listNames, 0, null);
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.setPositiveButton(R.string.ok, new SaveToListConfirmListener(lists, article, activity, db));
                    builder.show();
                } else {
                    saveToLibrary(activity, article, db);
                }
            }
        } catch (Exception ex) {
            WikiLog.error("An error occurred while saving an article.\r\nReason:" + ex);
            UiUtils.showErrorDialog(activity, R.string.failedToSave, true, pageStateProvider);
        }
    }

    /**
     * Shown only when both title and language are present. article may be null, as it is from
     * openArticleFromLibrary, and is passed to ArticleDialogListener as it is.
     */
    private static void showOnlineArticleMenu(ActionBarActivity activity, String articleTitle, String articleLanguage, PageStateProvider pageStateProvider, Article article) {
        if (articleTitle != null && articleLanguage != null) {
            WikiLog.info("Showing online article menu");
            AlertDialog.Builder builder = new AlertDialog.Builder(activity.getSupportActionBar().getThemedContext());
            builder.setTitle(articleTitle);
            builder.setItems(R.array.onlineLinkChoices, new ArticleDialogListener(activity, article, articleLanguage, articleTitle, pageStateProvider));
            builder.show();
        }
    }

    /**
     * Opens an existing article.
     */
    public static void openArticle(ActionBarActivity activity, String articleTitle, String articleLang, PageStateProvider pageStateProvider, BooleanCallback cb, Article article, boolean followSettings) {
        // With followSettings and link click mode "article", the menu is skipped and the article
        // opens directly. If settings are null, the menu path is taken.
        if (followSettings) {
            AppSettings settings = App.getSettings();
            if (settings != null && settings.getLinkClickMode().equals("article")) {
                displayArticle(activity, articleLang, articleTitle);
                return;
            }
        }
        WikiDatabaseHelper db = new WikiDatabaseHelper(activity);
        // Whether the article has a library row decides which menu is shown.
        ArticleModel existing = db.getArticle(articleLang, articleTitle);
        if (existing != null) {
            showLibraryArticleMenu(activity, existing, db, cb);
        } else {
            showOnlineArticleMenu(activity, articleTitle, articleLang, pageStateProvider, article);
        }
    }

    /**
     * Opens an existing article.
     */
    public static void openArticleFromLibrary(ActionBarActivity activity, String articleTitle, String articleLang, PageStateProvider pageStateProvider, BooleanCallback cb, boolean followSettings) {
        // Same as openArticle, but with no loaded Article for the online menu.
        openArticle(activity, articleTitle, articleLang, pageStateProvider, cb, null, followSettings);
    }

    /**
     * Shows nothing for a null title. Taps on the menu are handled by ReadingListMenuListener (0
     * rename, 1 delete).
     */
    public static void showReadingListMenu(MainActivity activity, int listId, String title, PageStateProvider pageStateProvider, BooleanCallback cb) {
        if (title != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity.getSupportActionBar().getThemedContext());
            builder.setTitle(title);
            builder.setItems(R.array.readingListMenu, new ReadingListMenuListener(activity, listId, cb));
            builder.show();
        }
    }

    /**
     * Shows nothing for a null or empty url. Yes hands the url to LinkClickListener, and No only
     * closes the dialog.
     */
    public static void showExternalLinkMenu(final ReadArticleActivity readArticle, final String url) {
        if (url != null && !url.isEmpty()) {
            WikiLog.info("Showing external link menu");
            AlertDialog.Builder builder = new AlertDialog.Builder(readArticle.getSupportActionBar().getThemedContext());
            builder.setTitle(R.string.openExternalLink);
            builder.setPositiveButton(R.string.yes, new LinkClickListener(readArticle, url));
            builder.setNegativeButton(R.string.no, null);
            builder.show();
        }
    }
}
