/*
 * Robolectric tests of the reader's extras: listening via text-to-speech, dictionary lookup,
 * viewing the original page and sending bug reports. A WebView shadow gives the page its parent's
 * size and makes http(s) loads record history and run page callbacks, while every URL is still
 * recorded, so calls sent to the page script are checked as the last loaded javascript: URL. The
 * page's replies are played by calling the reader's WikiExplorerJSApi bridge directly. The TTS
 * engine is Robolectric's ShadowTextToSpeech: a language must be registered before opening the
 * reader, and init success is reported on the first paragraph. Paid features are unlocked by
 * installing a purchase and starting the main screen until FeatureManager reports them.
 */
package lorrator.android.wikiexplorer.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.android.internal.view.menu.MenuBuilder;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import lorrator.android.wikiexplorer.PaidBilling;
import lorrator.android.wikiexplorer.R;
import lorrator.android.wikiexplorer.TestApp;
import lorrator.android.wikiexplorer.jsapi.WikiExplorerJSApi;
import lorrator.android.wikiexplorer.products.FeatureManager;

/** Reader extras: listen (TTS), dictionary, view original, bug report. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReaderExtrasTest.PageWebView.class)
public class ReaderExtrasTest {

    /**
     * A web view as on a device: it takes the size its parent gives it, and http(s) pages load at
     * once (history entry, page callbacks); javascript: URLs only run.
     */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * Takes exactly the size the parent offers whatever the spec mode, e.g. a spec of AT_MOST
         * 1024 measures as 1024 wide.
         */
        @Implementation
        protected void onMeasure(int width, int height) {
            // setMeasuredDimension cannot be called from the shadow directly, so it is reached
            // through the View_ reflector on the real view.
            reflector(View_.class, realView).setMeasuredDimension(
                    View.MeasureSpec.getSize(width), View.MeasureSpec.getSize(height));
        }

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // Routed through the @Direct method so the real View.setFrame runs instead of this
            // shadow's own method, which would otherwise call itself.
            return reflector(View_.class, realView).setFrame(left, top, right, bottom);
        }

        @Implementation
        protected void loadUrl(String url) {
            // Page loads push a history entry and run the successful-load client callbacks;
            // javascript: and any other non-http URL get the no-page-load callbacks. In both
            // branches super records the URL, so getLastLoadedUrl sees script calls too.
            if (url.startsWith("http")) {
                pushEntryToHistory(url);
                performSuccessfulPageLoadClientCallbacks();
            } else {
                performNoPageLoadClientCallbacks();
            }
            super.loadUrl(url);
        }
    }

    /**
     * Reflector view of android.view.View used by the shadow above to reach members of the real
     * view.
     */
    @ForType(View.class)
    interface View_ {
        void setMeasuredDimension(int width, int height);

        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }

    /**
     * Both fields are set by open and used by every helper below, so open must run first in each
     * test.
     */
    private ReadArticleActivity reader;
    private WikiExplorerJSApi page;

    /** Opens the reader from the app's start and waits for the article (or the failed load's dialog). */
    private void open(String lang, String title) {
        reader = TestApp.openReader(lang, title);
        // The bridge registered by the reader under WikiExplorerJSApi.INTERFACE_NAME; calling it
        // plays the page script.
        page = (WikiExplorerJSApi) shadowOf(reader.webView).getJavascriptInterface(WikiExplorerJSApi.INTERFACE_NAME);
    }

    /** Clicks a reader menu item, which must be visible. */
    private void click(int id) {
        MenuItem item = shadowOf(reader).getOptionsMenu().findItem(id);
        // Asserting visibility first makes clicking a hidden item fail the test instead of calling
        // a handler the user could not reach.
        assertTrue(item.isVisible());
        // Delivered as the platform does for the options panel, through onMenuItemSelected.
        reader.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
        TestApp.idle();
    }

    private String lastUrl() {
        return shadowOf(reader.webView).getLastLoadedUrl();
    }

    /** The page selects a paragraph (done: those before it); for the first the engine reports ready. */
    private ShadowTextToSpeech paragraph(String text, int done, int total) {
        page.OnTtsParagraphSelected(text, done, total);
        TestApp.idle();
        // The last engine the reader created; the Swedish test relies on later paragraphs
        // returning this same instance.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Only the first paragraph (done == 0) reports init success; later paragraphs reuse the
        // engine already set up.
        if (done == 0) {
            tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
            TestApp.idle();
        }
        return tts;
    }

    /** Clicks an item of the TTS action mode: 0 play/pause, 1 previous, 2 next. */
    private void clickTtsItem(int index) {
        // The reader's actionMode wraps the platform mode; its menu items are performed directly,
        // in order play/pause, previous, next.
        Menu menu = reader.actionMode.getWrappedMode().getMenu();
        ((MenuBuilder) menu).performItemAction(menu.getItem(index), 0);
        TestApp.idle();
    }

    /** Hands the billing stand-in a paid "tts" and waits until the app has it unlocked. */
    private static void unlockTts() {
        PaidBilling.install("tts");
        // Starting the main screen lets the app pick up the installed purchase; waitFor blocks
        // until the feature is reported unlocked.
        MainActivity main = TestApp.startMain();
        TestApp.waitFor(() -> FeatureManager.isFeatureUnlocked(main, "tts"));
    }

    @Test
    public void listenLockedReadsOneParagraphThenSaysLocked() {
        // Without a registered English locale the engine reports the language unavailable, the
        // case the no-language test covers.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        open("en", "Rhine");
        click(R.id.listen);
        // Locked: the first paragraph is still spoken, then the ttsLocked toast shows and the
        // engine is stopped.
        ShadowTextToSpeech tts = paragraph("The Rhine is a river.", 0, 3);
        assertEquals("The Rhine is a river.", tts.getLastSpokenText());
        assertEquals(reader.getString(R.string.ttsLocked), ShadowToast.getTextOfLatestToast());
        assertTrue(tts.isStopped());
    }

    @Test
    public void listenUnlockedReadsParagraphsWithProgressAndControls() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        unlockTts();
        open("en", "Rhine");
        click(R.id.listen);
        ActionMode mode = reader.actionMode.getWrappedMode();
        assertEquals(reader.getString(R.string.tts_click_paragraph), mode.getTitle().toString());
        // Entering listen mode titles the action mode with the prompt and tells the page to switch
        // into TTS mode.
        assertEquals("javascript:setTtsModeEnabled(true);", lastUrl());

        ShadowTextToSpeech tts = paragraph("First.", 0, 3);
        assertEquals("First.", tts.getLastSpokenText());
        assertEquals("en", tts.getCurrentLanguage().getLanguage());
        // The title reads done/total, here 0 of 3; after speaking, the reader asks the page for
        // the next paragraph.
        assertEquals("0/3", mode.getTitle().toString());
        assertEquals("javascript:ttsNext();", lastUrl());

        // Following a link stops speech; the next paragraph arrives paused, so "First." stays the
        // last spoken text until play is clicked.
        page.LinkClicked("https://en.m.wikipedia.org/wiki/Basel");
        TestApp.idle();
        assertTrue(tts.isStopped());
        paragraph("Second.", 1, 3);
        assertEquals("1/3", mode.getTitle().toString());
        assertEquals("First.", tts.getLastSpokenText());
        clickTtsItem(0);
        assertEquals("Second.", tts.getLastSpokenText());
        // The last paragraph (done 2 of 3) is spoken and speech keeps going; the page's empty
        // report with done equal to total then stops it and shows 3/3.
        paragraph("Third.", 2, 3); // the last paragraph is spoken, then the page reports all done
        assertEquals("Third.", tts.getLastSpokenText());
        assertFalse(tts.isStopped());
        paragraph("", 3, 3);
        assertEquals("3/3", mode.getTitle().toString());
        assertTrue(tts.isStopped());
        // Previous and next only send script calls; the page answers with the paragraph to read.
        clickTtsItem(1);
        assertEquals("javascript:ttsPrevious();", lastUrl());
        clickTtsItem(2);
        assertEquals("javascript:ttsNext();", lastUrl());
    }

    @Test
    public void listenInSwedishSpeaksWithOneEngine() {
        Locale swedish = new Locale("sv", "SE"); // the engine's locale for the "sv" wiki
        ShadowTextToSpeech.addLanguageAvailability(swedish);
        unlockTts();
        open("sv", "Stockholm");
        click(R.id.listen);
        ShadowTextToSpeech tts = paragraph("Stockholm.", 0, 2);
        assertEquals("Stockholm.", tts.getLastSpokenText());
        assertEquals(swedish, tts.getCurrentLanguage());
        // The second paragraph must come to the same engine: a new one would be a different shadow
        // instance.
        assertSame(tts, paragraph("Historia.", 1, 2));
        assertEquals("Historia.", tts.getLastSpokenText());
    }

    /** Starts a text-selection action mode whose menu holds one item with the given title. */
    private ActionMode select(final int title) {
        // The callback adds one item with the given title; the dictionary tests show that only a
        // copy item brings the reader's dictionary entry with it.
        ActionMode mode = reader.startActionMode(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                menu.add(Menu.NONE, Menu.NONE, 0, title);
                return true;
            }
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
        TestApp.idle();
        return mode;
    }

    @Test
    public void dictionaryLooksUpTheSelectedWord() throws Exception {
        open("en", "Rhine");
        ActionMode selection = select(android.R.string.copy);
        // Looking up a word first asks the page for the selected word through a script call; the
        // word arrives in LookupWord below.
        selection.getMenu().performIdentifierAction(R.id.dictionary, 0);
        assertEquals("javascript:lookupSelectedWord();", lastUrl());

        page.LookupWord("river");
        TestApp.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog must be the dictionary itself, not a progress dialog left over from the load.
        assertFalse(dialog instanceof ProgressDialog);
        // The dialog's view is a WebView whose current history entry is the word's definition
        // page.
        WebView dictionary = (WebView) shadowOf(dialog).getView();
        assertEquals("http://www.oxforddictionaries.com/definition/american_english/river",
                dictionary.copyBackForwardList().getCurrentItem().getUrl());
        // The page is told to load a script from the asset: scheme; the client intercepts that
        // request and serves the app asset's bytes as text/javascript.
        assertTrue(shadowOf(dictionary).getLastLoadedUrl().contains("'asset:oxfordinject.js'"));
        WebResourceResponse script = shadowOf(dictionary).getWebViewClient()
                .shouldInterceptRequest(dictionary, "asset:oxfordinject.js");
        assertEquals("text/javascript", script.getMimeType());
        try (InputStream asset = reader.getAssets().open("oxfordinject.js")) {
            assertArrayEquals(asset.readAllBytes(), script.getData().readAllBytes());
        }
    }

    @Test
    public void viewOriginalOpensTheInternalBrowser() {
        open("en", "Rhine");
        // The item with id webView is the view-original entry; it starts a VIEW intent for the
        // article's web address.
        click(R.id.webView);
        Intent view = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The VIEW intent resolves to the reader itself, which hands it on to the internal browser
        // and finishes at once.
        assertEquals(ReadArticleActivity.class.getName(),
                reader.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        ReadArticleActivity bounce = Robolectric.buildActivity(ReadArticleActivity.class, view).create().get();
        assertTrue(bounce.isFinishing());
        InternalBrowserActivity browser = TestApp.follow(bounce, InternalBrowserActivity.class);
        String original = "https://en.m.wikipedia.org/wiki/Rhine";
        assertEquals(original, browser.webView.getUrl());
        assertEquals(original, browser.getActionBar().getTitle().toString());

        // Navigating in the browser updates the action bar title to the new URL; back first
        // returns through history, then shows the exit toast, then finishes.
        browser.webView.loadUrl("https://en.m.wikipedia.org/wiki/Basel");
        TestApp.idle();
        assertEquals("https://en.m.wikipedia.org/wiki/Basel", browser.getActionBar().getTitle().toString());
        browser.onBackPressed();
        assertEquals(original, browser.webView.getUrl());
        browser.onBackPressed();
        assertEquals(browser.getString(R.string.clickBackToExit), ShadowToast.getTextOfLatestToast());
        assertFalse(browser.isFinishing());
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    private Intent sentReport() {
        // The report is sent through a chooser; the actual send intent is its EXTRA_INTENT.
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void bugReportFromTheMenuCarriesPageAndCapture() {
        open("en", "Rhine");
        click(R.id.sendBugReport);
        Intent send = sentReport();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("articleTitle: Rhine"));
        // Two attachments, the article HTML and a screenshot, each non-empty and written under the
        // external cache directory.
        List<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        for (Uri file : files) { // where the mail app can read them
            assertTrue(new File(file.getPath()).length() > 0);
            assertTrue(file.getPath().startsWith(reader.getExternalCacheDir().getPath()));
        }
        assertTrue(files.get(0).getPath().endsWith("article.html"));
        assertTrue(files.get(1).getPath().endsWith("screenshot.png"));
    }

    @Test
    public void bugReportFromTheFailedLoadDialog() {
        // An empty title fails to load, so opening shows the articleFailedToLoad dialog instead of
        // the article.
        open("en", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(reader.getString(R.string.articleFailedToLoad), shadowOf(dialog).getTitle().toString());
        // Its positive button sends a report as a single ACTION_SEND whose text begins with the
        // app name.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        Intent send = sentReport();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("App: " + reader.getString(R.string.app_name)));
    }

    @Test
    public void ttsWithoutTheLanguageSaysSoAndSpeaksNothing() {
        open("en", "Rhine");
        click(R.id.listen);
        // No locale was registered here, so the engine cannot use English: a toast reports it and
        // nothing is spoken.
        ShadowTextToSpeech tts = paragraph("The Rhine is a river.", 0, 3);
        assertEquals(reader.getString(R.string.tts_init_exception), ShadowToast.getTextOfLatestToast());
        assertNull(tts.getLastSpokenText());
    }

    @Test
    public void dictionaryOnlyForCopySelectionsAndEnglishArticles() {
        open("de", "Rhein");
        // A cut selection gets no dictionary item; a lookup from a German article only toasts
        // noLanguagesAvailable and leaves no dialog showing.
        assertNull(select(android.R.string.cut).getMenu().findItem(R.id.dictionary));
        page.LookupWord("Fluss");
        TestApp.idle();
        assertEquals(reader.getString(R.string.noLanguagesAvailable), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
