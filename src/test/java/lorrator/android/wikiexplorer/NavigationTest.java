/*
 * Checks the main screen's drawer navigation: the start on My Library, the two-press back exit and
 * its timeout, and each screen row showing its fragment over the hidden library. It also covers
 * the action rows that start other activities or a dialog, and opening a row from an intent extra.
 * Helpers read the action bar title and find a drawer row by its NavigationItem target. They also
 * look up a fragment by the item's name used as its tag, asserting that it is added and not
 * hidden.
 */
package lorrator.android.wikiexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import lorrator.android.wikiexplorer.activities.MainActivity;
import lorrator.android.wikiexplorer.activities.ReadArticleActivity;
import lorrator.android.wikiexplorer.activities.WikiGridActivity;
import lorrator.android.wikiexplorer.fragments.ExploreFragment;
import lorrator.android.wikiexplorer.fragments.FeedbackFragment;
import lorrator.android.wikiexplorer.fragments.LibraryFragment;
import lorrator.android.wikiexplorer.fragments.NearbyFragment;
import lorrator.android.wikiexplorer.fragments.ProFeaturesFragment;
import lorrator.android.wikiexplorer.fragments.ReadingListsFragment;
import lorrator.android.wikiexplorer.fragments.SettingsFragment;
import lorrator.android.wikiexplorer.menu.DrawerItem;

/**
 * The start and the drawer navigation, from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private static String title(MainActivity activity) {
        return String.valueOf(activity.getActionBar().getTitle());
    }

    /**
     * Scans the drawer adapter's items for the row with the given target; it returns null when
     * none matches, and a caller's isSelected call then throws.
     */
    private static DrawerItem row(MainActivity activity, NavigationItem target) {
        ListView drawer = activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            DrawerItem item = (DrawerItem) drawer.getAdapter().getItem(i);
            if (item.getTarget() == target) {
                return item;
            }
        }
        return null;
    }

    private static Fragment shown(MainActivity activity, NavigationItem item) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(item.name());
        assertNotNull(item + " not added", fragment);
        assertFalse(item + " hidden", fragment.isHidden());
        return fragment;
    }

    @Test
    public void startShowsMyLibraryAndBackAsksBeforeLeaving() {
        MainActivity activity = TestApp.startMain();
        assertEquals("My Library", title(activity));
        assertTrue(shown(activity, NavigationItem.MyLibrary) instanceof ExploreFragment);
        assertTrue(row(activity, NavigationItem.MyLibrary).isSelected());
        // The drawer holds eleven rows in all.
        assertEquals(11, ((ListView) activity.findViewById(R.id.left_drawer)).getAdapter().getCount());
        // The whole action bar shows below the tinted status bar, and the library starts right beneath it.
        View decor = activity.getWindow().getDecorView();
        // The action bar's view id belongs to the platform rather than the app's R class, so it is
        // looked up by name in the android package.
        View bar = decor.findViewById(activity.getResources().getIdentifier("action_bar", "id", "android"));
        int[] barAt = new int[2], libraryAt = new int[2];
        bar.getLocationOnScreen(barAt);
        shown(activity, NavigationItem.MyLibrary).getView().findViewById(android.R.id.empty).getLocationOnScreen(libraryAt);
        assertTrue(barAt[1] > 0);
        // The bar's top must equal the status bar inset, and the library's empty view must start
        // exactly at the bar's bottom edge.
        assertEquals(decor.getRootWindowInsets().getInsets(WindowInsets.Type.statusBars()).top, barAt[1]);
        assertEquals(barAt[1] + bar.getHeight(), libraryAt[1]);

        // The first back press only toasts a prompt, and a second press right after it finishes
        // the activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.clickBackToExit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backResetsAfterTwoSeconds() {
        MainActivity activity = TestApp.startMain();
        activity.onBackPressed();
        // Advancing the main looper by 2100 ms, just past the two-second window, makes the next
        // back press count as a first press again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void eachScreenRowOpensItsScreenAndBackReturns() {
        MainActivity activity = TestApp.startMain();
        // Each entry holds the drawer item, the fragment class it must show and the expected
        // action bar title.
        Object[][] screens = {
                {NavigationItem.History, LibraryFragment.class, "History"},
                {NavigationItem.ReadingLists, ReadingListsFragment.class, "Reading lists"},
                {NavigationItem.Nearby, NearbyFragment.class, "Nearby"},
                {NavigationItem.Feedback, FeedbackFragment.class, "Feedback"},
                {NavigationItem.ProFeatures, ProFeaturesFragment.class, "Pro features"},
                {NavigationItem.Settings, SettingsFragment.class, "Settings"},
        };
        ListView drawer = activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < screens.length; i++) {
            NavigationItem item = (NavigationItem) screens[i][0];
            TestApp.openRow(activity, item);
            assertTrue(((Class<?>) screens[i][1]).isInstance(shown(activity, item)));
            // Opening another screen hides the library fragment rather than removing it.
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag(NavigationItem.MyLibrary.name()).isHidden());
            assertEquals(screens[i][2], title(activity));
            assertTrue(row(activity, item).isSelected());
            // The row view shows the badge while selected, and a reused one drops it after
            View rowView = drawer.getAdapter().getView(i + 1, null, drawer);
            // Adapter position i + 1 is taken as the row for table entry i, so the table must
            // follow the drawer's order with one row ahead of History.
            assertEquals(View.VISIBLE, rowView.findViewById(R.id.top_right_icon).getVisibility());

            // Back from any screen shows My Library again and reselects its row.
            activity.onBackPressed();
            TestApp.idle();
            shown(activity, NavigationItem.MyLibrary);
            assertEquals("My Library", title(activity));
            assertTrue(row(activity, NavigationItem.MyLibrary).isSelected());
            // Rebinding the same row view after the selection has moved clears the badge, so
            // recycled views do not keep it.
            drawer.getAdapter().getView(i + 1, rowView, drawer);
            assertEquals(View.GONE, rowView.findViewById(R.id.top_right_icon).getVisibility());
        }
        assertFalse(activity.isFinishing());
    }

    @Test
    public void actionRowsStartTheirScreens() {
        MainActivity activity = TestApp.startMain();
        // The Main Page row opens the reader on Main_Page in English, and Random opens it on
        // Special:Random.
        TestApp.openRow(activity, NavigationItem.MainPage);
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadArticleActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("Main_Page", read.getStringExtra("ARTICLE_TITLE"));
        assertEquals("en", read.getStringExtra("ARTICLE_LANGUAGE"));

        TestApp.openRow(activity, NavigationItem.Random);
        assertEquals("Special:Random", shadowOf(activity).getNextStartedActivity().getStringExtra("ARTICLE_TITLE"));

        TestApp.openRow(activity, NavigationItem.WikiGrid);
        Intent grid = shadowOf(activity).getNextStartedActivity();
        assertEquals(WikiGridActivity.class.getName(), grid.getComponent().getClassName());
        // The grid activity needs a serializable rootNode extra.
        assertNotNull(grid.getSerializableExtra("rootNode"));

        TestApp.openRow(activity, NavigationItem.Like);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        // The rate dialog's positive button starts a view intent on the app's store page.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=lorrator.android.wikiexplorer", store.getDataString());
    }

    @Test
    public void readerMenuSelectionOpensThatRow() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
        // With main_menu_selection set to 6, the activity comes up showing Settings, with its row
        // selected and its title in the action bar.
        intent.putExtra("main_menu_selection", 6);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestApp.idle();
        assertTrue(shown(activity, NavigationItem.Settings) instanceof SettingsFragment);
        assertTrue(row(activity, NavigationItem.Settings).isSelected());
        assertEquals("Settings", title(activity));
    }
}
