/*
 * Exercises My Library, History and Reading lists from the main screen as a user would: opening
 * articles in the reader and saving them, clicking and long-pressing list rows, picking dialog
 * items and typing into prompts. Small helpers find the visible list, read row titles through its
 * adapter, act on the latest dialog and take the last started intent. Most of them idle the main
 * looper afterwards so posted work lands before the assertions run. A database helper on the
 * application lets tests seed articles and lists directly and read the results back.
 */
package lorrator.android.wikiexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lorrator.android.wikiexplorer.activities.MainActivity;
import lorrator.android.wikiexplorer.activities.ReadArticleActivity;
import lorrator.android.wikiexplorer.localdb.WikiDatabaseHelper;
import lorrator.android.wikiexplorer.localdb.models.ArticleModel;
import lorrator.android.wikiexplorer.products.FeatureManager;

/** My Library, History and Reading lists, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * Opened on the application context; tests use it to insert articles and lists and to check
     * what the screens wrote.
     */
    private final WikiDatabaseHelper db = new WikiDatabaseHelper(RuntimeEnvironment.getApplication());

    /** Opens the reader on the article, lets the page report ready and, if asked, taps save. */
    private static ReadArticleActivity read(String language, String title, boolean save) {
        ReadArticleActivity reader = TestApp.openReader(language, title);
        if (save) {
            // Idling after the save menu item lets the save and its toast complete before the
            // caller checks them.
            shadowOf(reader).clickMenuItem(R.id.saveDeleteArticle);
            TestApp.idle();
        }
        return reader;
    }

    /** The list of the shown screen (hidden fragments keep theirs). */
    private static ListView list(Activity activity) {
        // Walks the view tree depth first and returns the first visible ListView with the platform
        // list id. The drawer has its own id and is never picked. If no such list is visible,
        // get(0) throws IndexOutOfBoundsException.
        List<View> all = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), all);
        return (ListView) all.get(0);
    }

    private static void collect(View view, List<View> out) {
        // A view that is not VISIBLE is skipped together with all its children, which is how lists
        // in hidden fragments are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ListView && view.getId() == android.R.id.list) {
            out.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Builds each row through the adapter with no recycled view, so titles are read for every
     * item, including rows not laid out on screen.
     */
    private static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        }
        return titles;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(int item) {
        shadowOf(dialog()).clickOnItem(item);
        TestApp.idle();
    }

    private static void enter(String text) {
        AlertDialog prompt = dialog();
        ((EditText) shadowOf(prompt).getView()).setText(text);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    /**
     * Takes the next started intent and clears any others still queued, so a later call sees only
     * activities started after this one.
     */
    private static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).clearNextStartedActivities();
        return intent;
    }

    @Test
    public void myLibraryListsSavedArticlesOpensAndDeletes() {
        // Saving from the reader happens before the main screen starts, so My Library loads the
        // article on its first display.
        read("en", "Rhine", true);
        assertTrue(ShadowToast.showedToast("Saved to your library."));
        MainActivity main = TestApp.startMain();
        ListView list = list(main);
        assertEquals(List.of("Rhine"), rows(list));

        list.performItemClick(null, 0, 0);
        Intent open = started(main);
        assertEquals(ReadArticleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("en", open.getStringExtra("ARTICLE_LANGUAGE"));
        assertEquals("Rhine", open.getStringExtra("ARTICLE_TITLE"));

        // A long press with no reading lists offers two items, and item 0 opens the article just
        // as a plain click does.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(2, shadowOf(dialog()).getItems().length); // open, delete: no lists to move to
        pick(0);
        assertEquals("Rhine", started(main).getStringExtra("ARTICLE_TITLE"));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        pick(1);
        // Delete asks for confirmation; after the positive button the adapter is empty and the
        // empty view is shown.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals("Deleted from your library.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(android.R.id.empty).getVisibility());

        // The random button on the empty library starts the reader on Special:Random.
        main.findViewById(R.id.buttonAddRandom).performClick();
        Intent random = started(main);
        assertEquals(ReadArticleActivity.class.getName(), random.getComponent().getClassName());
        assertEquals("Special:Random", random.getStringExtra("ARTICLE_TITLE"));
    }

    @Test
    public void updateRedownloadsEverySavedArticleWithProgress() {
        // Both saved articles lose their cached pages, so the update has to download each one
        // again. The progress dialog's maximum equals the number of saved articles (two), and the
        // test waits until the dialog closes.
        read("en", "Rhine", true);
        read("de", "Basel", true);
        MainActivity main = TestApp.startMain();
        ArticleCache.deleteArticle(main, "en", "Rhine");
        ArticleCache.deleteArticle(main, "de", "Basel");
        shadowOf(main).clickMenuItem(R.id.update);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, progress.getMax());
        TestApp.waitFor(() -> !progress.isShowing());
        assertEquals(2, progress.getProgress());
        // After the update every saved article in the database is cached again.
        for (ArticleModel article : db.getAllArticles()) {
            assertTrue(ArticleCache.isArticleCached(main, article.getLanguage(), article.getTitle()));
        }
    }

    @Test
    public void sortingByTitleOrDateAdded() {
        MainActivity main = TestApp.startMain();
        // The articles are saved with list id -1 after the screen has started. Switching to
        // History and back makes My Library load them in the order they were added.
        ArticleActions.saveToLibrary(main, new ArticleModel("en", "Rhine", -1), db);
        ArticleActions.saveToLibrary(main, new ArticleModel("en", "Basel", -1), db);
        ArticleActions.saveToLibrary(main, new ArticleModel("en", "Lake Constance", -1), db);
        TestApp.openRow(main, NavigationItem.History);
        TestApp.openRow(main, NavigationItem.MyLibrary);
        ListView list = list(main);
        assertEquals(List.of("Rhine", "Basel", "Lake Constance"), rows(list));
        shadowOf(main).clickMenuItem(R.id.sorting);
        // Sorting item 1 orders by title, and item 0 restores the order in which they were added.
        pick(1);
        assertEquals(List.of("Basel", "Lake Constance", "Rhine"), rows(list));
        shadowOf(main).clickMenuItem(R.id.sorting);
        pick(0);
        assertEquals(List.of("Rhine", "Basel", "Lake Constance"), rows(list));
    }

    @Test
    public void historyListsReadArticlesNewestFirst() {
        // Reading without saving still records history, so Basel, read last, is listed first. The
        // second line of a row holds a relative time containing "ago".
        read("en", "Rhine", false);
        read("en", "Basel", false);
        MainActivity main = TestApp.startMain();
        TestApp.openRow(main, NavigationItem.History);
        assertEquals("History", main.getActionBar().getTitle());
        ListView list = list(main);
        assertEquals(List.of("Basel", "Rhine"), rows(list));
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(android.R.id.text2)).getText().toString().contains("ago"));
        list.performItemClick(null, 1, 1);
        Intent open = started(main);
        assertEquals(ReadArticleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Rhine", open.getStringExtra("ARTICLE_TITLE"));
    }

    @Test
    public void readingListsLockedShowsTheLockedDialog() {
        MainActivity main = TestApp.startMain();
        TestApp.openRow(main, NavigationItem.ReadingLists);
        // Two lists can be added without the unlock. The third request shows the locked dialog
        // instead of a name prompt, and the list count stays at two.
        shadowOf(main).clickMenuItem(R.id.addList);
        enter("One");
        shadowOf(main).clickMenuItem(R.id.addList);
        enter("Two");
        shadowOf(main).clickMenuItem(R.id.addList);
        assertEquals("Reading lists are a Pro feature. Unlock them in Pro features.",
                shadowOf(dialog()).getMessage().toString());
        assertEquals(2, list(main).getAdapter().getCount());
    }

    @Test
    public void readingListsCreateRenameMoveAndFilter() {
        read("en", "Rhine", true);
        read("en", "Basel", true);
        // Billing reports reading_lists as bought, and the test waits until the feature reads as
        // unlocked before it adds a third list.
        PaidBilling.install("reading_lists");
        MainActivity main = TestApp.startMain();
        TestApp.waitFor(() -> FeatureManager.isFeatureUnlocked(main, "reading_lists"));
        TestApp.openRow(main, NavigationItem.ReadingLists);
        for (String name : new String[] {"One", "Two", "Rivers"}) { // a third list needs the unlock
            shadowOf(main).clickMenuItem(R.id.addList);
            enter(name);
        }
        ListView lists = list(main);
        assertEquals(List.of("One", "Two", "Rivers"), rows(lists));
        // Clicking a list row opens a dialog whose item 0 renames the list through a name prompt,
        // so "One" becomes "Towns" in place.
        lists.performItemClick(null, 0, 0);
        pick(0);
        enter("Towns");
        assertEquals(List.of("Towns", "Two", "Rivers"), rows(lists));

        TestApp.openRow(main, NavigationItem.MyLibrary);
        ListView library = list(main);
        // Once lists exist, the long-press dialog gains a third item that moves the article. The
        // list picker then shows the lists in creation order, so index 2 is Rivers.
        library.getOnItemLongClickListener().onItemLongClick(library, null, 0, 0);
        pick(2); // move to list
        pick(2); // Rivers
        assertEquals("Moved to Rivers.", ShadowToast.getTextOfLatestToast());

        android.app.ActionBar bar = main.getActionBar(); // Default, Towns, Two, Rivers, Not in a list
        assertEquals(android.app.ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
        // Entry 3, Rivers, shows only the moved Rhine. Entry 4 shows only Basel, which is in no
        // list, and entry 0 shows both articles again.
        bar.setSelectedNavigationItem(3);
        TestApp.idle();
        assertEquals(List.of("Rhine"), rows(library));
        bar.setSelectedNavigationItem(4);
        TestApp.idle();
        assertEquals(List.of("Basel"), rows(library));
        shadowOf(main).clickMenuItem(R.id.sorting); // re-queries keep what the drop-down shows
        pick(1);
        assertEquals(List.of("Basel"), rows(library));
        bar.setSelectedNavigationItem(0);
        TestApp.idle();
        assertEquals(List.of("Rhine", "Basel"), rows(library));
        TestApp.openRow(main, NavigationItem.History);
        // Back from History returns to My Library with both articles still listed.
        main.onBackPressed();
        TestApp.idle();
        assertEquals(List.of("Rhine", "Basel"), rows(list(main)));
    }

    @Test
    public void duplicateListNameRefusedAndDeletingAListKeepsItsArticles() {
        MainActivity main = TestApp.startMain();
        TestApp.openRow(main, NavigationItem.ReadingLists);
        shadowOf(main).clickMenuItem(R.id.addList);
        enter("Rivers");
        shadowOf(main).clickMenuItem(R.id.addList);
        // A second list with the same name is refused with a toast, and only one row remains.
        enter("Rivers");
        assertEquals("A list with this name already exists.", ShadowToast.getTextOfLatestToast());
        ListView lists = list(main);
        assertEquals(List.of("Rivers"), rows(lists));

        // An article is saved into that list, and then item 1 of the list's click dialog deletes
        // the list.
        int listId = db.getListModels(false).get(0).getListId();
        ArticleActions.saveToLibrary(main, new ArticleModel("en", "Rhine", listId), db);
        lists.performItemClick(null, 0, 0);
        pick(1);
        assertEquals("List deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, lists.getAdapter().getCount());
        ArticleModel kept = db.getArticle("en", "Rhine");
        // The article keeps its old list id after the list is deleted and still shows in My
        // Library.
        assertEquals(listId, kept.getListId());
        TestApp.openRow(main, NavigationItem.MyLibrary);
        assertEquals(List.of("Rhine"), rows(list(main)));
    }
}
