/*
 * Robolectric tests, run with App as the application, of how ReadArticleActivity loads an article
 * and what it keeps. Articles reach it from the drawer, a VIEW URL, shared text or a serialized
 * Article extra. Network answers come through TestWikipedia or TestApp.openReader, and loaded()
 * waits until HTML is shown or an error dialog replaces the progress one. The tests cover failure
 * and offline dialogs, the contents drawer and restored section, library save and delete in
 * WikiDatabaseHelper and the files directory, list choice, and switching language. Checks read the
 * WebView shadow, the action bar, the latest dialog, the database and toasts.
 */
package lorrator.android.wikiexplorer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import lorrator.android.wikiexplorer.activities.MainActivity;
import lorrator.android.wikiexplorer.activities.ReadArticleActivity;
import lorrator.android.wikiexplorer.article.Article;
import lorrator.android.wikiexplorer.article.WikiParser;
import lorrator.android.wikiexplorer.jsapi.WikiExplorerJSApi;
import lorrator.android.wikiexplorer.localdb.WikiDatabaseHelper;
import lorrator.android.wikiexplorer.localdb.models.ListModel;
import lorrator.android.wikiexplorer.menu.SectionListAdapter;

/** The reader: opening, contents, library save/delete, other language. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ReaderTest {

    /**
     * One application context for preferences, database and files, so each test sees what the
     * activity wrote.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static ShadowWebView web(ReadArticleActivity r) {
        return shadowOf((WebView) r.findViewById(R.id.webView));
    }

    private static String html(ReadArticleActivity r) {
        // Throws NullPointerException when nothing was loaded, so call it only after loaded().
        return web(r).getLastLoadDataWithBaseURL().data;
    }

    private static String title(ReadArticleActivity r) {
        // String.valueOf turns a missing title into "null" rather than throwing.
        return String.valueOf(r.getActionBar().getTitle());
    }

    private static AlertDialog dialog() {
        // The cast also holds for the progress dialog, since ProgressDialog extends AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits until the article is in the web view or a dialog other than the progress one shows. */
    private static <T extends ReadArticleActivity> T loaded(T r) {
        // Stopping on an error dialog as well lets failure cases return at once instead of waiting
        // out the timeout.
        TestApp.waitFor(() -> web(r).getLastLoadDataWithBaseURL() != null
                || dialog() != null && !(dialog() instanceof ProgressDialog));
        return r;
    }

    /** Opens the reader on an intent the system delivers (a URL, shared text, a serialized article). */
    private ReadArticleActivity open(Intent intent) {
        // The test source is set before the activity is built, so its first fetch already uses it.
        TestWikipedia.useIn(ctx);
        return loaded(Robolectric.buildActivity(ReadArticleActivity.class, intent).setup().get());
    }

    /** What the page script does once loaded: PageReady through the bridge. */
    private static JSONObject pageReady(ReadArticleActivity r) throws Exception {
        // PageReady returns a JSON string; idling runs the work it posts, and the parsed object
        // exposes fields such as targetSection.
        String json = ((WikiExplorerJSApi) web(r).getJavascriptInterface(WikiExplorerJSApi.INTERFACE_NAME)).PageReady();
        TestApp.idle();
        return new JSONObject(json);
    }

    private static void menu(ReadArticleActivity r, int id) {
        // performIdentifierAction runs the item without checking that it is visible.
        shadowOf(r).getOptionsMenu().performIdentifierAction(id, 0);
        TestApp.idle();
    }

    @Test
    public void readsMainPageAndRandomFromTheDrawerAndRecordsHistory() throws Exception {
        MainActivity main = TestApp.startMain();
        TestApp.openRow(main, NavigationItem.MainPage);
        ReadArticleActivity reader = loaded(TestApp.follow(main, ReadArticleActivity.class));
        // The latest dialog is still the progress one: its message names the page and it is no
        // longer showing once loaded.
        assertEquals("Downloading Main page…", shadowOf(dialog()).getMessage().toString());
        assertFalse(dialog().isShowing());
        assertEquals("Main Page", title(reader));
        assertEquals("file:///android_asset/", web(reader).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(html(reader).contains("wikiexplorer.js"));
        assertTrue(html(reader).contains("id=\"Featured_article\""));
        assertTrue(new WikiDatabaseHelper(ctx).historyEntryExists("en", "Main Page"));

        // Share stays hidden until the page reports ready through the bridge.
        assertFalse(shadowOf(reader).getOptionsMenu().findItem(R.id.share).isVisible());
        pageReady(reader);
        assertTrue(shadowOf(reader).getOptionsMenu().findItem(R.id.share).isVisible());

        TestApp.openRow(main, NavigationItem.Random);
        ReadArticleActivity random = loaded(TestApp.follow(main, ReadArticleActivity.class));
        assertEquals("Downloading Random article…", shadowOf(dialog()).getMessage().toString());
        // Random must land on one of the four titles the test source serves.
        assertTrue(Arrays.asList("Main Page", "Rhine", "Basel", "Lake Constance").contains(title(random)));
        assertTrue(new WikiDatabaseHelper(ctx).historyEntryExists("en", title(random)));
    }

    @Test
    public void opensFromUrlSharedTextAndSerializedArticle() {
        ReadArticleActivity byUrl = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://en.wikipedia.org/wiki/Basel")));
        assertEquals("Basel", title(byUrl));
        assertTrue(html(byUrl).contains("wikiexplorer.js"));

        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // The language comes from the host, so the mobile German link is read as "de" with title
        // "Bodensee".
        send.setClipData(ClipData.newPlainText("", "https://de.m.wikipedia.org/wiki/Bodensee"));
        assertEquals("Bodensee", title(open(send)));
        assertTrue(new WikiDatabaseHelper(ctx).historyEntryExists("de", "Bodensee"));

        Article article = WikiParser.getArticle(WikiParser.buildWikiUrl("en", "Lake Constance", true));
        assertEquals("Lake Constance", article.getTitle());
        assertFalse(article.getHeadlines().isEmpty());
        // A parsed Article passed as RAW_ARTICLE is shown as is: the WebView HTML equals its
        // content.
        ReadArticleActivity raw = open(new Intent(ctx, ReadArticleActivity.class).putExtra("RAW_ARTICLE", article));
        assertEquals("Lake Constance", title(raw));
        assertEquals(article.getContent(), html(raw));
    }

    @Test
    public void failedLoadAndOfflineShowDialogs() {
        TestApp.openReader("en", ""); // no title in the URL: the parser fails, the task reports an error
        assertEquals(ctx.getString(R.string.articleFailedToLoad), shadowOf(dialog()).getTitle().toString());
        assertEquals(ctx.getString(R.string.sendBugReport), dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        offline();
        ReadArticleActivity reader = TestApp.openReader("en", "Basel");
        assertEquals(ctx.getString(R.string.deviceMustBeOnline), shadowOf(dialog()).getTitle().toString());
        // Offline, the reader shows the dialog and never loads HTML.
        assertNull(web(reader).getLastLoadDataWithBaseURL());
    }

    private void offline() {
        // A null active network is how the device appears offline to the app.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void contentsScrollsAndTheClosestSectionIsRestoredFromTheLibrary() throws Exception {
        ReadArticleActivity reader = TestApp.openReader("en", "Rhine");
        // Saving first puts Rhine in the library, where the last section is stored later.
        menu(reader, R.id.saveDeleteArticle);
        ListView toc = reader.findViewById(R.id.right_drawer);
        SectionListAdapter rows = (SectionListAdapter) toc.getAdapter();
        // Row 0 is the article title, and the headings follow in page order.
        assertEquals(Arrays.asList("Rhine", "Course", "Countries"),
                Arrays.asList(rows.titleAt(0), rows.titleAt(1), rows.titleAt(2)));
        toc.performItemClick(null, 1, 1);
        TestApp.idle();
        assertEquals("javascript:scrollToId('Course');", web(reader).getLastLoadedUrl());

        ((WikiExplorerJSApi) web(reader).getJavascriptInterface(WikiExplorerJSApi.INTERFACE_NAME)).OnGotClosestSection("Countries");
        TestApp.idle();
        assertEquals("Countries", String.valueOf(reader.getActionBar().getSubtitle()));
        reader.onPause(); // the user leaves the reader
        assertEquals("Countries", new WikiDatabaseHelper(ctx).getArticle("en", "Rhine").getLastSection());

        // Offline, the second open reads from the library: the message says "Loading", not
        // "Downloading", and the HTML matches.
        offline();
        ReadArticleActivity again = TestApp.openReader("en", "Rhine");
        assertEquals("Loading Rhine…", shadowOf(dialog()).getMessage().toString());
        assertEquals(html(reader), html(again));
        // The stored section goes back to the page as targetSection.
        assertEquals("Countries", pageReady(again).getString("targetSection"));
    }

    @Test
    public void savesAndDeletesInTheLibraryAndAsksForAList() throws Exception {
        ReadArticleActivity reader = TestApp.openReader("en", "Basel");
        // The item's title toggles Save and Delete; saving also writes Basel_en.dat, named title
        // then language.
        assertEquals("Save", saveTitle(reader));
        menu(reader, R.id.saveDeleteArticle);
        WikiDatabaseHelper db = new WikiDatabaseHelper(ctx);
        assertTrue(db.articleExists("en", "Basel"));
        assertTrue(new File(ctx.getFilesDir(), "Basel_en.dat").exists());
        assertTrue(ShadowToast.showedToast(ctx.getString(R.string.savedToLibrary)));
        assertEquals("Delete", saveTitle(reader));
        menu(reader, R.id.saveDeleteArticle);
        assertFalse(db.articleExists("en", "Basel"));
        assertFalse(new File(ctx.getFilesDir(), "Basel_en.dat").exists());
        assertEquals("Save", saveTitle(reader));

        // Once any list exists, saving asks which one: None first, then lists in insert order, so
        // position 2 is Rivers.
        db.insertList(new ListModel("Travel"));
        long rivers = db.insertList(new ListModel("Rivers"));
        menu(reader, R.id.saveDeleteArticle);
        assertEquals("[None, Travel, Rivers]", Arrays.toString(shadowOf(dialog()).getItems()));
        dialog().getListView().performItemClick(null, 2, 2);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        // The saved article carries the id insertList returned for Rivers.
        assertEquals(rivers, db.getArticle("en", "Basel").getListId());
    }

    private static String saveTitle(ReadArticleActivity r) {
        return shadowOf(r).getOptionsMenu().findItem(R.id.saveDeleteArticle).getTitle().toString();
    }

    @Test
    public void otherLanguageOpensTheGermanArticle() throws Exception {
        ReadArticleActivity reader = TestApp.openReader("en", "Rhine");
        menu(reader, R.id.changeLanguage);
        // The language list is fetched behind a progress dialog; the wait ends when another dialog
        // replaces it.
        TestApp.waitFor(() -> !(dialog() instanceof ProgressDialog));
        assertEquals(ctx.getString(R.string.language), shadowOf(dialog()).getTitle().toString());
        assertEquals("[German]", Arrays.toString(shadowOf(dialog()).getItems()));
        shadowOf(dialog()).clickOnItem(0);
        // The German version opens in a new reader under its own title, Rhein, and is recorded in
        // history.
        ReadArticleActivity de = loaded(TestApp.follow(reader, ReadArticleActivity.class));
        assertEquals("Rhein", title(de));
        assertTrue(new WikiDatabaseHelper(ctx).historyEntryExists("de", "Rhein"));
    }

    @Test
    public void preferredLanguagesLimitTheLanguageList() throws Exception {
        // Rhine's only other language here is German, which the preferred set en, fr excludes, so
        // nothing is left to offer and a toast says so.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("preferred_languages_enabled", true)
                .putStringSet("preferred_languages_list", new HashSet<>(Arrays.asList("en", "fr")))
                .putString("search_language", "de").commit();
        // the menu's search spinner is built without the search language
        ReadArticleActivity reader = TestApp.openReader("en", "Rhine");
        menu(reader, R.id.changeLanguage);
        TestApp.waitFor(() -> ShadowToast.showedToast(ctx.getString(R.string.noLanguagesAvailable)));

        // With de preferred, German is offered under the limited-list title.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putStringSet("preferred_languages_list", new HashSet<>(Arrays.asList("de"))).commit();
        menu(reader, R.id.changeLanguage);
        TestApp.waitFor(() -> !(dialog() instanceof ProgressDialog));
        assertEquals(ctx.getString(R.string.languageLimited), shadowOf(dialog()).getTitle().toString());
        assertEquals("[German]", Arrays.toString(shadowOf(dialog()).getItems()));
    }
}
