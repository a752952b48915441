/*
 * Robolectric tests of the settings and feedback screens, both reached through MainActivity's
 * drawer. openSettings stores the activity in main and the SettingsFragment found under the
 * Settings tag; the click helpers find a preference's row by object identity, click it and run the
 * main looper. Theme changes finish the activity after a delay: recreated advances the looper
 * clock 200 ms and builds the replacement, after which openSettings must be called again because
 * settings still belongs to the finished instance. After each test, App's static settings cache is
 * cleared so the next test reads preferences from a fresh store.
 */
package lorrator.android.wikiexplorer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import lorrator.android.wikiexplorer.activities.LegacySettingsActivity;
import lorrator.android.wikiexplorer.activities.MainActivity;
import lorrator.android.wikiexplorer.fragments.FeedbackFragment;
import lorrator.android.wikiexplorer.fragments.SettingsFragment;
import lorrator.android.wikiexplorer.localdb.WikiDatabaseHelper;
import lorrator.android.wikiexplorer.localdb.models.ArticleModel;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The MainActivity under test; tests replace it after every recreation so later clicks reach
     * the live instance.
     */
    private MainActivity main;
    /**
     * The settings fragment of main, refreshed only by openSettings.
     */
    private SettingsFragment settings;

    /** App caches its AppSettings in a static field that outlives the test's preferences: drop it. */
    @After
    public void dropCachedSettings() {
        // Without this, the next test would see AppSettings built from the previous test's
        // preferences, even though Robolectric gives it a fresh preference store.
        ReflectionHelpers.setStaticField(App.class, "settings", null);
    }

    /**
     * The application's default preferences, the store the preference screens read and write.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private void openSettings(MainActivity activity) {
        main = activity;
        TestApp.openRow(main, NavigationItem.Settings);
        // The fragment is looked up by the enum constant's name, the tag the drawer is expected to
        // use when it adds it.
        settings = (SettingsFragment) main.getSupportFragmentManager().findFragmentByTag(NavigationItem.Settings.name());
    }

    /** Clicks the row of the preference with this key. */
    static void click(ListView list, Object preference) {
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Compares by identity because a preference screen's list adapter hands out the
            // Preference objects themselves as its items.
            if (rows.getItem(i) == preference) {
                // A null view is enough to reach the click listener; the row's id comes from the
                // adapter.
                list.performItemClick(null, i, rows.getItemId(i));
                TestApp.idle();
                return;
            }
        }
        // Also reached when findPreference returned null for an unknown key, because null then
        // matches no row.
        fail("no row " + preference);
    }

    private void click(String key) {
        // Looks the preference up by key in the fragment of the current main, so it must follow
        // openSettings on that instance.
        click((ListView) settings.getView().findViewById(android.R.id.list), settings.findPreference(key));
    }

    /** Runs the delayed restart and starts the new instance. */
    static <T extends Activity> T recreated(T activity) {
        // 200 ms must cover the app's restart delay; with a shorter advance isFinishing is still
        // false and the assertion fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
        // follow waits for the intent the old instance started and builds a new activity of the
        // same class from it.
        return (T) TestApp.follow(activity, activity.getClass());
    }

    /** The tint manager colours a view of its own laid over the status bar. */
    private static boolean statusBarTinted(Activity activity, int colour) {
        // Only direct children of the decor view are checked, and only a ColorDrawable background
        // whose ARGB value equals the colour exactly counts.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i).getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) decor.getChildAt(i).getBackground()).getColor() == colour) {
                return true;
            }
        }
        return false;
    }

    private Intent started() {
        // Consumes the next recorded intent, so each call yields the next one in start order.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void customColourAndDarkThemeRecreateMain() {
        openSettings(TestApp.startMain());
        // Opens the colour picker dialog; its swatches are found by content description, here
        // "#FFCC0000".
        click("theme_color");
        ArrayList<View> swatch = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(swatch, "#FFCC0000", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Picking a swatch stores the colour and restarts main, hence the recreated call.
        swatch.get(0).performClick();
        openSettings(recreated(main));
        // Enabling the custom colour restarts main again, and only after this does the status bar
        // carry 0xFFCC0000.
        click("custom_theme_color_enabled");
        main = recreated(main);
        assertTrue(statusBarTinted(main, 0xFFCC0000));
        openSettings(main);
        click("app_theme");
        // Item 1 of the theme list is the one the next assertion expects to give AppThemeDark.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        openSettings(recreated(main));
        assertEquals(R.style.AppThemeDark, main.getThemeId());
        // Auto night mode: the system's night mode decides, whatever theme is stored.
        click("auto_nightmode");
        // A new MainActivity uses AppTheme while the configuration has no night qualifier,
        // although the dark theme is still stored.
        assertEquals(R.style.AppTheme, TestApp.startMain().getThemeId());
        // "+night" adds the night qualifier to the current configuration, so the next MainActivity
        // picks AppThemeDark.
        RuntimeEnvironment.setQualifiers("+night");
        assertEquals(R.style.AppThemeDark, TestApp.startMain().getThemeId());
    }

    @Test
    public void aboutLicensesChangelogTtsAndBugReport() {
        openSettings(TestApp.startMain());
        // The about title joins the app name and the version name, "1.0" here.
        assertEquals(main.getString(R.string.app_name) + " 1.0", settings.findPreference("about").getTitle().toString());
        click("about");
        Intent web = started();
        // Action and data are joined so a single comparison reports both.
        assertEquals(Intent.ACTION_VIEW + " http://www.appmaker.example", web.getAction() + " " + web.getDataString());

        click("os_licenses");
        View licenses = main.getSupportFragmentManager().findFragmentByTag("licensesDialogFragment").getView();
        WebView page = licenses.findViewById(R.id.licensesFragmentWebView);
        // The licence page is built off the main thread, so the test polls until the WebView has
        // recorded a loadDataWithBaseURL call.
        TestApp.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Open source licenses"));

        click("changelog");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        click("ttsSettings");
        // The about, TTS and bug-report rows each start an intent; started() takes them in order.
        assertEquals("com.android.settings.TTS_SETTINGS", started().getAction());

        click("bug_report");
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void clearCacheAndHistory() throws Exception {
        openSettings(TestApp.startMain());
        ArticleActions.saveArticle(main, "en", "Rhine", null);
        // Saving and then fetching the article leaves its cache file, named title_language.dat, as
        // Rhine_en.dat below.
        ArticleActions.getOrDownloadArticle(main, "en", "Rhine");
        File cached = new File(main.getFilesDir(), "Rhine_en.dat");
        // A file with a different name, which clearing the cache must leave in place.
        File other = new File(main.getFilesDir(), "notes.txt");
        assertTrue(cached.exists() && other.createNewFile());
        WikiDatabaseHelper db = new WikiDatabaseHelper(main);
        db.createHistoryEntry(new ArticleModel("en", "Basel", -1));

        click("clear_cache");
        assertEquals(main.getString(R.string.cacheCleared), ShadowToast.getTextOfLatestToast());
        // The cached article file is gone while notes.txt survives, so clearing is selective.
        assertFalse(cached.exists());
        assertTrue(other.exists());
        click("clear_history");
        assertEquals(main.getString(R.string.historyCleared), ShadowToast.getTextOfLatestToast());
        // A fresh query after clearing must find no history rows.
        assertEquals(0, db.queryHistory().getCount());
    }

    @Test
    public void legacySettingsThemeChangeRecreatesMain() {
        main = TestApp.startMain();
        int sdk = Build.VERSION.SDK_INT;
        // GINGERBREAD_MR1 is API level 10, so only the drawer click sees an old device; finally
        // restores the real level even if the click throws, because later Robolectric code depends
        // on it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.GINGERBREAD_MR1);
        try {
            TestApp.openRow(main, NavigationItem.Settings);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // On the old API level no settings fragment is added; a LegacySettingsActivity is started
        // for a result instead.
        assertNull(main.getSupportFragmentManager().findFragmentByTag(NavigationItem.Settings.name()));
        // peek leaves the intent queued for follow, and keeping it lets receiveResult match the
        // result to this request.
        Intent open = shadowOf(main).peekNextStartedActivityForResult().intent;
        LegacySettingsActivity legacy = TestApp.follow(main, LegacySettingsActivity.class);
        click(legacy.getListView(), legacy.findPreference("clear_history"));
        assertEquals(main.getString(R.string.historyCleared), ShadowToast.getTextOfLatestToast());
        click(legacy.getListView(), legacy.findPreference("app_theme"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Lets the delayed finish run, as recreated does for MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(legacy.isFinishing());
        Intent result = shadowOf(legacy).getResultIntent();
        assertTrue(result.getBooleanExtra("theme_change", false));
        // Hands the legacy activity's result code and intent back to main, which the next
        // assertion expects to restart with the dark theme.
        shadowOf(main).receiveResult(open, shadowOf(legacy).getResultCode(), result);
        assertEquals(R.style.AppThemeDark, recreated(main).getThemeId());
    }

    @Test
    public void feedbackLoadsSiteBusyWhileLoadingAndBackWalksHistory() {
        main = TestApp.startMain();
        TestApp.openRow(main, NavigationItem.Feedback);
        FeedbackFragment feedback = (FeedbackFragment) main.getSupportFragmentManager().findFragmentByTag(NavigationItem.Feedback.name());
        ViewSwitcher busy = (ViewSwitcher) feedback.getView();
        WebView web = busy.findViewById(R.id.webView);
        // The button loads the feedback page in the web view.
        busy.findViewById(R.id.buttonGoToFeedbackSite).performClick();
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://www.appmaker.example/feedback", shadow.getLastLoadedUrl());
        // The inner switcher has to show the web view once the page is requested.
        assertSame(web, ((ViewSwitcher) busy.findViewById(R.id.viewSwitcher)).getCurrentView());
        // Robolectric does not call WebViewClient callbacks itself, so the test calls them: the
        // outer switcher shows child 0 while loading and child 1 once finished.
        shadow.getWebViewClient().onPageStarted(web, shadow.getLastLoadedUrl(), null);
        assertEquals(0, busy.getDisplayedChild());
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        assertEquals(1, busy.getDisplayedChild());

        // Two history entries make canGoBack true, so the first back press steps back in the web
        // view.
        shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory("http://www.appmaker.example/feedback/sent");
        main.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(feedback.isAdded());
        // One step back leaves a single entry, so this back press does not touch the web view and
        // removes the feedback fragment instead, which the unchanged count and isAdded confirm.
        main.onBackPressed();
        TestApp.idle();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(feedback.isAdded());
    }
}
