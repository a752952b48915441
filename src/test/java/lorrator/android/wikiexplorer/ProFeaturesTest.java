/*
 * Robolectric tests that drive MainActivity's Pro features screen and ReadArticleActivity to check
 * feature locks, buying, expiry, ads and analytics. Feature state lives in the "features"
 * preferences file, keyed by SKU with a "_ttl" companion. The helpers read what is on screen: card
 * rows, the lock icon's resource id, banner count, and interstitial and analytics lines in the
 * log. Tests that need owned SKUs install PaidBilling before startMain, then wait for the flag.
 * Static state survives between tests in one JVM, so the tests reset it by reflection, and they
 * count toasts relative to a count taken before acting.
 */
package lorrator.android.wikiexplorer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import lorrator.android.wikiexplorer.activities.MainActivity;
import lorrator.android.wikiexplorer.activities.ReadArticleActivity;

/** Pro features, ads and analytics, from MainActivity's drawer. */
@RunWith(RobolectricTestRunner.class)
public class ProFeaturesTest {

    /**
     * Read from the application context, so the test sees what the activity committed; keys are
     * SKUs such as "tts" or "wikigrid", with expiry times under key + "_ttl".
     */
    private static SharedPreferences features() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("features", Context.MODE_PRIVATE);
    }

    /** The Pro features screen's card rows (FrameLayouts around feature_card), in order. */
    private static View[] cards(MainActivity main) {
        // Opens the screen through the drawer first, since cardsList only exists once it is shown.
        TestApp.openRow(main, NavigationItem.ProFeatures);
        ListView list = main.findViewById(R.id.cardsList);
        View[] rows = new View[list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            // A null convertView makes the adapter inflate new rows, so a later call to cards()
            // sees fresh views rather than reusing this array.
            rows[i] = list.getAdapter().getView(i, null, list);
        }
        return rows;
    }

    private static int lockIcon(View row) {
        // Drawables cannot be compared directly, so the row is identified by the resource id its
        // lock drawable was created from, for example R.drawable.ic_action_lock_closed.
        return shadowOf(((ImageView) row.findViewById(R.id.featureLockStatus)).getDrawable()).getCreatedFromResId();
    }

    private static int ads(Activity activity) {
        ViewGroup layout = activity.findViewById(R.id.ad_layout);
        int n = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Only AdView children count; any other child of ad_layout is ignored, so a screen
            // with no banner gives 0.
            n += layout.getChildAt(i) instanceof AdView ? 1 : 0;
        }
        return n;
    }

    private static long interstitials() {
        // Interstitial requests are visible only as log lines under tag AdStandIn; the count
        // covers every matching line since the log was last cleared, so it only grows within a
        // test.
        return ShadowLog.getLogsForTag("AdStandIn").stream().filter(l -> l.msg.contains("interstitial requested")).count();
    }

    private static ActivityController<ReadArticleActivity> openMainPage(MainActivity main) {
        TestApp.openRow(main, NavigationItem.MainPage);
        // The reader is built from the intent MainActivity started, not from a new one, so it gets
        // the same extras the app sent.
        ActivityController<ReadArticleActivity> reader = Robolectric.buildActivity(ReadArticleActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // The article counts as shown once HTML has reached the web view through
        // loadDataWithBaseURL.
        TestApp.waitFor(() -> shadowOf((WebView) reader.get().findViewById(R.id.webView)).getLastLoadDataWithBaseURL() != null);
        return reader;
    }

    @Test
    public void cardsShowFeaturesAndUnpaidBuyLeavesThemLocked() {
        MainActivity main = TestApp.startMain();
        View[] rows = cards(main);
        // Row order used across these tests: 0 no_ads, 1 reading_lists, 2 tts, 3 wikigrid.
        assertEquals(4, rows.length);
        assertEquals(main.getString(R.string.removeAds), ((TextView) rows[0].findViewById(R.id.feature_card_main_inner_title)).getText().toString());
        assertEquals(main.getString(R.string.readingListsFeatureDescription), ((TextView) rows[1].findViewById(R.id.feature_card_main_inner_subtitle)).getText().toString());
        assertEquals(R.drawable.ic_action_lock_closed, lockIcon(rows[1]));
        assertEquals(View.INVISIBLE, rows[0].findViewById(R.id.saleStatus).getVisibility());
        assertEquals(View.VISIBLE, rows[1].findViewById(R.id.saleStatus).getVisibility());

        // Unpaid billing answers 3 to the buy request: no buy dialog, nothing said, still locked
        int toasts = ShadowToast.shownToastCount();
        rows[1].performClick();
        TestApp.idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(toasts, ShadowToast.shownToastCount());
        // The refusal surfaces only in this log line, not as a toast or a started activity.
        assertTrue(ShadowLog.getLogsForTag("WikiExplorer").stream().anyMatch(l -> l.msg.equals("The buy intent returned code 3")));
        assertFalse(features().getBoolean("reading_lists", false));
        // Rows are rebuilt after the failed buy, so the closed lock reflects state read after the
        // click.
        assertEquals(R.drawable.ic_action_lock_closed, lockIcon(cards(main)[1]));
    }

    @Test
    public void paidBillingUnlocksFeaturesAndAlreadyUnlockedCardSaysSo() {
        PaidBilling.install("tts");
        MainActivity main = TestApp.startMain();
        // Ownership arrives from getPurchases after the billing bind, not during startMain, hence
        // the wait before reading cards.
        TestApp.waitFor(() -> features().getBoolean("tts", false));
        View[] rows = cards(main);
        assertEquals(R.drawable.ic_action_lock_open, lockIcon(rows[2]));
        assertEquals(View.INVISIBLE, rows[2].findViewById(R.id.saleStatus).getVisibility());
        assertEquals(R.drawable.ic_action_lock_closed, lockIcon(rows[3]));

        // Clicking a card that is already owned only toasts; no buy flow is started.
        rows[2].performClick();
        TestApp.idle();
        assertEquals(main.getString(R.string.featureAlreadyUnlocked), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void expiredFeatureLocksAgainAtStart() {
        // Worked case: tts expired one minute ago (now - 60000 ms) and wikigrid expires in one
        // hour (now + 3600000 ms); commit() writes both before the activity starts.
        long now = System.currentTimeMillis();
        features().edit().putBoolean("tts", true).putLong("tts_ttl", now - 60000)
                .putBoolean("wikigrid", true).putLong("wikigrid_ttl", now + 3600000).commit();
        MainActivity main = TestApp.startMain();
        // The default here is true, so this passes only if the start wrote false for tts; removing
        // the key would fail it.
        assertFalse(features().getBoolean("tts", true));
        assertTrue(features().getBoolean("wikigrid", false));
        View[] rows = cards(main);
        assertEquals(R.drawable.ic_action_lock_closed, lockIcon(rows[2]));
        assertEquals(R.drawable.ic_action_lock_open, lockIcon(rows[3]));
    }

    @Test
    public void purchaseResultUnlocksOnlyTheBoughtFeature() {
        MainActivity main = TestApp.startMain();
        View[] rows = cards(main);
        int toasts = ShadowToast.shownToastCount();
        // Request code 1001 with purchase JSON naming wikigrid, the shape the result handler
        // reads.
        Intent data = new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"wikigrid\"}");
        // A cancelled result with the same data must neither unlock nor toast.
        shadowOf(main).callOnActivityResult(1001, Activity.RESULT_CANCELED, data);
        assertFalse(features().getBoolean("wikigrid", false));
        assertEquals(toasts, ShadowToast.shownToastCount());

        shadowOf(main).callOnActivityResult(1001, Activity.RESULT_OK, data);
        assertTrue(features().getBoolean("wikigrid", false));
        assertFalse(features().getBoolean("no_ads", false));
        // rows[3] was built before the result, so the open lock shows the existing view is updated
        // in place.
        assertEquals(R.drawable.ic_action_lock_open, lockIcon(rows[3]));
        assertEquals(main.getString(R.string.featureUnlocked), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void redeemCodeIsRefusedAndGoProOpensTheStore() {
        MainActivity main = TestApp.startMain();
        // Called only to open the Pro screen, where the redeem and Go Pro buttons live.
        cards(main);
        main.findViewById(R.id.buttonRedeemCode).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.redeemCode), shadowOf(dialog).getTitle().toString());
        ((EditText) shadowOf(dialog).getView()).setText("FREE-PRO");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals(main.getString(R.string.invalidCode), ShadowToast.getTextOfLatestToast());
        // A refused code leaves the features file with no keys at all.
        assertTrue(features().getAll().isEmpty());

        main.findViewById(R.id.buttonGoPro).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent targets the separate pro package by id.
        assertEquals("market://details?id=lorrator.android.wikiexplorer.pro", store.getDataString());
    }

    @Test
    public void adsShowWhileNoAdsIsLocked() {
        // The pacing is static: an interstitial requested by an earlier test in this JVM counts
        org.robolectric.util.ReflectionHelpers.setStaticField(ReadArticleActivity.class, "interstitialShown", false);
        // Ads show while no_ads is locked: the main screen carries one banner.
        MainActivity main = TestApp.startMain();
        assertEquals(1, ads(main));
        TestApp.openRow(main, NavigationItem.History);
        TestApp.openRow(main, NavigationItem.ReadingLists);
        assertEquals(1, ads(main)); // one banner slot: each screen's replaces the one before

        ReadArticleActivity reader = openMainPage(main).get();
        assertEquals(1, ads(reader));
        // A followed link asks for an interstitial on about three of four clicks, then none for 15 minutes
        for (int i = 0; i < 40 && interstitials() == 0; i++) {
            reader.onLinkClicked("http://en.wikipedia.org/wiki/Basel");
            TestApp.idle();
        }
        assertEquals(1, interstitials());
        reader.onLinkClicked("http://en.wikipedia.org/wiki/Rhine");
        TestApp.idle();
        // A second followed link inside the pacing window adds no request.
        assertEquals(1, interstitials());
    }

    @Test
    public void noAdsUnlockedShowsNoAds() {
        PaidBilling.install("no_ads");
        MainActivity main = TestApp.startMain();
        TestApp.waitFor(() -> features().getBoolean("no_ads", false));
        assertEquals(R.drawable.ic_action_lock_open, lockIcon(cards(main)[0]));
        TestApp.openRow(main, NavigationItem.ReadingLists);
        ReadArticleActivity reader = openMainPage(main).get();
        assertEquals(0, ads(reader));
        // Eight link clicks with no_ads owned must request no interstitial at all.
        for (int i = 0; i < 8; i++) {
            reader.onLinkClicked("http://en.wikipedia.org/wiki/Basel");
            TestApp.idle();
        }
        assertEquals(0, interstitials());
    }

    /** The opt-out lasts for the process (a static flag), so the test leaves it as it found it. */
    private static void optIn() throws Exception {
        Field optedOut = AnalyticsHelper.class.getDeclaredField("optedOut");
        optedOut.setAccessible(true);
        // A null receiver works because optedOut is a static field.
        optedOut.set(null, false);
    }

    /** What the analytics stand-in was handed, as it writes it to the log. */
    private static List<String> analytics() {
        return ShadowLog.getLogsForTag("AnalyticsStandIn").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void analyticsReportsWhileEnabledAndNothingOnceOff() throws Exception {
        // Opts in first, since an earlier test may have left the static opt-out set.
        optIn();
        MainActivity main = TestApp.startMain();
        ActivityController<ReadArticleActivity> reader = openMainPage(main);
        reader.get().onPageReady();
        List<String> log = analytics();
        assertTrue(log.contains("start " + ReadArticleActivity.class.getName()));
        // The last hit is the article view sent by onPageReady; its label joins language name and
        // title with a dot, for example "English.Main Page".
        assertEquals("hit {hitType=event, category=ui_action, action=article_view, label=English.Main Page}",
                log.get(log.size() - 1));
        // Pausing then stopping the controller is what makes the helper log the stop line.
        reader.pause().stop();
        assertTrue(analytics().contains("stop " + ReadArticleActivity.class.getName()));

        // Clearing the log means the emptiness check below sees only the second round.
        ShadowLog.clear();
        // Turning analytics_enabled off in the default preferences must silence start, hit and
        // stop alike.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("analytics_enabled", false).commit();
        reader = openMainPage(main);
        reader.get().onPageReady();
        reader.pause().stop();
        assertTrue(analytics().isEmpty());
        optIn();
    }
}
