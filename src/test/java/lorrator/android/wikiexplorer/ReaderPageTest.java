/*
 * Robolectric tests of ReadArticleActivity's menu items and of the calls the page script makes on
 * the JavaScript bridge. Each test calls open() for en/Rhine, which sets the static reader the
 * helpers use, so it must run before any of them. Actions go through the options menu, the
 * WikiExplorerJSApi object taken from the WebView, touch events or volume keys. Results are read
 * from dialogs, started intents, preferences and the calls list. Two shadows registered in @Config
 * replace WebView paging, find and print-adapter creation and PrintManager.print so that each
 * appends a string to that shared list in call order.
 */
package lorrator.android.wikiexplorer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import lorrator.android.wikiexplorer.activities.InternalBrowserActivity;
import lorrator.android.wikiexplorer.activities.ReadArticleActivity;
import lorrator.android.wikiexplorer.jsapi.WikiExplorerJSApi;
import lorrator.android.wikiexplorer.localdb.WikiDatabaseHelper;

/** The reader's menu items and what the page script hands to the bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ReaderPageTest.PlatformWebView.class, ReaderPageTest.PlatformPrint.class})
public class ReaderPageTest {

    /** Records the WebView calls Robolectric's WebView drops (paging, find bar, print adapter). */
    @Implements(WebView.class)
    public static class PlatformWebView extends ShadowWebView {
        /**
         * Shared by both shadows and static, so it outlives a test; only open() clears it.
         */
        static final List<String> calls = new ArrayList<>();
        /**
         * The adapter last created, kept so PlatformPrint can check that this same object reached
         * print().
         */
        static PrintDocumentAdapter adapter;

        /**
         * Returns true as if the page had moved.
         */
        @Implementation protected boolean pageDown(boolean bottom) { calls.add("pageDown"); return true; }
        /**
         * Records whether the keyboard was asked for, for example "find true".
         */
        @Implementation protected boolean showFindDialog(String text, boolean showIme) { calls.add("find " + showIme); return true; }
        /**
         * The adapter's callbacks do nothing; it only has to be identifiable by reference.
         */
        @Implementation protected PrintDocumentAdapter createPrintDocumentAdapter() { calls.add("print"); return adapter = new PrintDocumentAdapter() {
            @Override public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, android.os.CancellationSignal cancellationSignal, LayoutResultCallback callback, android.os.Bundle extras) { }
            @Override public void onWrite(android.print.PageRange[] pages, android.os.ParcelFileDescriptor destination, android.os.CancellationSignal cancellationSignal, WriteResultCallback callback) { }
        }; }
    }

    /** Robolectric has no print service: records what reaches PrintManager. */
    @Implements(PrintManager.class)
    public static class PlatformPrint {
        @Implementation protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            // Records the job name and whether the adapter is the WebView's own with non-null
            // attributes, for example "My Document true"; no job object is returned.
            PlatformWebView.calls.add(name + " " + (adapter == PlatformWebView.adapter && attributes != null));
            return null;
        }
    }

    private static ReadArticleActivity reader;

    private static ShadowWebView web() {
        return shadowOf((WebView) reader.findViewById(R.id.webView));
    }

    private static WikiExplorerJSApi api() {
        // The bridge is found under the name the activity registered it with.
        return (WikiExplorerJSApi) web().getJavascriptInterface(WikiExplorerJSApi.INTERFACE_NAME);
    }

    // Only String or Boolean values are handled; any other type fails the Boolean cast with
    // ClassCastException, and commit() writes before the next read.
    private static void set(String key, Object value) {
        android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        (value instanceof String ? e.putString(key, (String) value) : e.putBoolean(key, (Boolean) value)).commit();
    }

    /** Opens en/Rhine from the app's start and answers PageReady as the page does once loaded. */
    private static ReadArticleActivity open() {
        // Clearing before opening keeps only this test's WebView and print calls in the list.
        PlatformWebView.calls.clear();
        return reader = TestApp.openReader("en", "Rhine");
    }

    private static void menu(int id) {
        // Fails on a hidden item instead of clicking it anyway.
        assertTrue(shadowOf(reader).getOptionsMenu().findItem(id).isVisible());
        shadowOf(reader).clickMenuItem(id);
        TestApp.idle();
    }

    private static AlertDialog dialog() {
        // The latest dialog of the whole test, so it must be read right after the action that
        // shows it.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static Intent started() {
        // getNextStartedActivity consumes the intent it returns, so each call yields the next one.
        return shadowOf(reader).getNextStartedActivity();
    }

    @Test
    public void textSizeDialogStoresAndAppliesTheChosenSize() {
        open();
        menu(R.id.textSize);
        assertEquals(7, shadowOf(dialog()).getItems().length);
        assertEquals(3, dialog().getListView().getCheckedItemPosition()); // Normal = 16, the default
        // Worked case: item 4 stores 20 in font_size and sets the WebView's default font size to
        // 20; reopening then checks item 4.
        shadowOf(dialog()).clickOnItem(4);
        assertEquals(20, PreferenceManager.getDefaultSharedPreferences(reader).getInt("font_size", 0));
        assertEquals(20, ((WebView) reader.findViewById(R.id.webView)).getSettings().getDefaultFontSize());
        menu(R.id.textSize);
        assertEquals(4, dialog().getListView().getCheckedItemPosition());
    }

    @Test
    public void shareSendsTitleAndUrl() {
        open();
        menu(R.id.share);
        Intent chooser = started();
        // The share intent comes wrapped in a chooser; the SEND intent sits in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text is passed as the failure message so a mismatch shows it.
        assertTrue(text, text.startsWith("[Wikipedia] Rhine - ") && text.contains("wikipedia.org/wiki/Rhine"));
    }

    @Test
    public void findInPageOpensTheFindBar() {
        open();
        menu(R.id.findText);
        // Exactly one call, with showIme true.
        assertEquals("[find true]", PlatformWebView.calls.toString());
    }

    @Test
    public void printHandsThePageToThePrintService() {
        open();
        menu(R.id.print);
        // Order shows the adapter was created before print() got it under the name "My Document".
        assertEquals("[print, My Document true]", PlatformWebView.calls.toString());
    }

    @Test
    public void anchorLinkScrollsAndWikiLinkOffersReadAndSave() {
        open();
        set("link_click_mode", "menu");
        // A fragment link makes the page scroll through goToId with the anchor name, without a
        // dialog.
        api().LinkClicked("#Countries");
        TestApp.idle();
        assertEquals("javascript:goToId('Countries');", web().getLastLoadedUrl());
        // A relative wiki link opens a menu titled with the page; item 0 starts a reader in the
        // current article's language.
        api().LinkClicked("/wiki/Basel");
        TestApp.idle();
        assertEquals("Basel", shadowOf(dialog()).getTitle());
        shadowOf(dialog()).clickOnItem(0);
        TestApp.idle();
        Intent intent = started();
        assertEquals(ReadArticleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("en", intent.getStringExtra("ARTICLE_LANGUAGE"));
        assertEquals("Basel", intent.getStringExtra("ARTICLE_TITLE"));
    }

    @Test
    public void linkClickModeArticleOpensAtOnceAndSavedArticleGetsLibraryMenu() {
        open();
        set("link_click_mode", "menu");
        // A full mobile URL also works; underscores in the title become spaces, giving "Lake
        // Constance".
        api().LinkClicked("https://en.m.wikipedia.org/wiki/Lake_Constance");
        TestApp.idle();
        shadowOf(dialog()).clickOnItem(1); // Save to library
        assertTrue(new WikiDatabaseHelper(reader).articleExists("en", "Lake Constance"));
        api().LinkClicked("/wiki/Lake_Constance");
        TestApp.idle();
        // Once the article is in the library, its menu offers Open and Delete instead.
        assertEquals("[Open, Delete]", java.util.Arrays.toString(shadowOf(dialog()).getItems()));
        set("link_click_mode", "article");
        // In article mode the reader starts at once, with no menu shown.
        api().LinkClicked("/wiki/Basel");
        TestApp.idle();
        assertEquals("Basel", started().getStringExtra("ARTICLE_TITLE"));
    }

    @Test
    public void externalLinkAsksThenOpensInTheInternalBrowser() {
        open();
        // A host other than Wikipedia asks first; OK starts InternalBrowserActivity with the URL
        // as data.
        api().LinkClicked("https://example.org/page");
        TestApp.idle();
        assertEquals(reader.getString(R.string.openExternalLink), shadowOf(dialog()).getTitle());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        Intent intent = started();
        assertEquals(InternalBrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.org/page", intent.getDataString());
    }

    @Test
    public void tappedImageOpensInTheZoomDialog() {
        open();
        api().ImageClicked("https://upload.wikimedia.org/wikipedia/commons/thumb/8/89/Rhine_at_Basel.png/220px-Rhine_at_Basel.png",
                "https://en.m.wikipedia.org/wiki/File:Rhine_at_Basel.png", "commons");
        // The progress dialog shows while the image loads; the wait ends once another dialog
        // replaces it.
        TestApp.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // The zoom dialog's content root holds the ImageView as its first child.
        ImageView image = (ImageView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        // The loaded bitmap is 640 px wide, not the 220 px width of the thumbnail URL.
        assertEquals(640, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void tablesAndMapsOpenInTheHtmlDialog() {
        open();
        api().ShowTable("<table class=\"wikitable\"><tr><td>Switzerland</td></tr></table>");
        TestApp.idle();
        ShadowWebView table = shadowOf((WebView) shadowOf(dialog()).getView());
        // ShowTable puts the table inside a wx-dialog element, and the dialog's WebView gets the
        // bridge under the same name.
        assertTrue(table.getLastLoadDataWithBaseURL().data.contains("class=\"wx-dialog\">\n<table class=\"wikitable\">"));
        assertNotNull(table.getJavascriptInterface(WikiExplorerJSApi.INTERFACE_NAME));
        // ShowMap is checked through the newest dialog's WebView.
        api().ShowMap("<div class=\"locmap\">map</div>");
        TestApp.idle();
        assertTrue(shadowOf((WebView) shadowOf(dialog()).getView()).getLastLoadDataWithBaseURL().data.contains("<div class=\"locmap\">map</div>"));
    }

    private static boolean fullScreen() {
        // Full screen means the SYSTEM_UI_FLAG_FULLSCREEN bit is set on the decor view.
        return (reader.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
    }

    private static void tap() {
        WebView w = reader.findViewById(R.id.webView);
        long t = SystemClock.uptimeMillis();
        // Down and up at (10,10), 50 ms apart, then one second of main-looper time so work posted
        // with a delay runs before the check.
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void volumeDown() {
        // Both key down and key up go to the activity, as a real press delivers them.
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
    }

    @Test
    public void tapTogglesFullScreenAndVolumeKeysPage() {
        set("full_screen", true);
        set("scoll_with_vol_buttons", true);
        open();
        // One second of idle lets the full-screen setting take effect before the first check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(fullScreen());
        // Each tap flips full screen: on, off, then on again.
        tap();
        assertFalse(fullScreen());
        tap();
        assertTrue(fullScreen());
        volumeDown();
        // A single volume-down press pages down exactly once.
        assertEquals("[pageDown]", PlatformWebView.calls.toString());
    }

    @Test
    public void tapAndVolumeKeysDoNothingWhenTheirSettingsAreOff() {
        set("full_screen", false);
        set("scoll_with_vol_buttons", false);
        open();
        tap();
        assertFalse(fullScreen());
        volumeDown();
        // With both settings off, neither a tap nor the key reaches the WebView.
        assertTrue(PlatformWebView.calls.isEmpty());
    }
}
