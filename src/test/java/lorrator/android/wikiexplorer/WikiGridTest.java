/*
 * Robolectric tests that drive the WikiGrid screen from both places that open it: the reader's
 * menu, where the test plays the page script by answering through the JavaScript bridge, and the
 * main screen's menu and drawer, which build the grid from saved library articles. Shared helpers
 * render the view into bitmaps, advance the paused main looper so node and camera animations
 * finish, and tap a node at its on-screen point. A leaf's load is driven step by step: tap, take
 * the load task from the progress dialog's cancel listener by reflection, wait for the article
 * download, fire the offscreen page's onPageFinished, then feed the links JSON to that page's
 * bridge.
 */
package lorrator.android.wikiexplorer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lorrator.android.wikiexplorer.activities.MainActivity;
import lorrator.android.wikiexplorer.activities.ReadArticleActivity;
import lorrator.android.wikiexplorer.activities.WikiGridActivity;
import lorrator.android.wikiexplorer.article.Article;
import lorrator.android.wikiexplorer.jsapi.IWikiExplorerJSListener;
import lorrator.android.wikiexplorer.jsapi.WikiExplorerJSApi;
import lorrator.android.wikiexplorer.localdb.WikiDatabaseHelper;
import lorrator.android.wikiexplorer.localdb.models.ArticleModel;
import lorrator.android.wikiexplorer.wikigrid.WikiGridView;
import lorrator.android.wikiexplorer.wikigrid.WikiGridViewNode;

/** WikiGrid: from the reader and the library, taps, leaf loads, the lock, show article, back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-hdpi")
public class WikiGridTest {

    /** The page script's answer to getWikiGridLinks(): links keyed "0", "1", ... */
    static String links(String... titles) {
        // Builds a JSON object keyed by each title's index, so links("A", "B") yields
        // {"0":{"title":"A","hitCount":1,"href":"/wiki/A"},"1":{"title":"B","hitCount":1,"href":"/wiki/B"}};
        // titles are inserted as they are.
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < titles.length; i++) {
            // The comma goes before every entry except the first (i > 0), so there is never a
            // trailing comma before the closing brace.
            json.append(i > 0 ? "," : "").append('"').append(i).append("\":{\"title\":\"").append(titles[i])
                    .append("\",\"hitCount\":1,\"href\":\"/wiki/").append(titles[i]).append("\"}");
        }
        return json.append('}').toString();
    }

    @Test
    public void readerGridExpandsLoadsLocksShowsAndGoesBack() throws Exception {
        // Opens the reader on Rhine; the grid's root takes its title from this article, as
        // asserted below.
        ReadArticleActivity reader = TestApp.openReader("en", "Rhine");
        WebView page = reader.findViewById(R.id.webView);
        WikiExplorerJSApi bridge = (WikiExplorerJSApi) shadowOf(page).getJavascriptInterface(WikiExplorerJSApi.INTERFACE_NAME);
        // The grid menu item does not open the grid directly: it asks the page for its links, and
        // the test replies on the next line as the page script would.
        shadowOf(reader).clickMenuItem(R.id.wikiGrid);
        assertEquals("javascript:getWikiGridLinks();", shadowOf(page).getLastLoadedUrl());
        bridge.OnGotWikiGridLinks(links("Basel", "Lake Constance", "Main Page"));

        // The system parcels the intent: the tree goes through serialization.
        Intent sent = shadowOf(reader).getNextStartedActivity();
        // Writing the started intent into a Parcel and reading it back forces the node tree in its
        // extras through serialization, so a node that cannot be serialized fails here rather than
        // passing unnoticed in memory.
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        WikiGridActivity grid = Robolectric.buildActivity(WikiGridActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        WikiGridView view = grid(grid);
        // Positions are read only after settle, because nodes animate from where they start to
        // their place on the ring.
        Bitmap screen = settle(view);
        WikiGridViewNode root = view.getRootNode();
        assertEquals("Rhine", root.getTitle());
        assertEquals("Rhine", grid.getActionBar().getTitle());
        WikiGridViewNode basel = root.getChildren().get(0);
        WikiGridViewNode constance = root.getChildren().get(1);
        assertEquals("Lake Constance", constance.getTitle());
        // Root in the middle, its children on the ring around it, each drawn where it sits.
        assertEquals(view.getWidth() / 2, root.getCurrentX());
        // Basel (child 0) sits to the right of the root and Lake Constance (child 1) to the left,
        // so children are spread around the ring rather than stacked.
        assertTrue(basel.getCurrentX() > root.getCurrentX() && constance.getCurrentX() < root.getCurrentX());
        assertNodeDrawn(screen, view, basel);

        // A leaf of the root loads its linked articles from the stand-in and expands.
        load(grid, basel, links("Rhine", "Lake Constance", "Main Page"));
        assertEquals("Basel", grid.getActionBar().getSubtitle());
        assertEquals("Basel", ((Article) basel.getTag()).getTitle());
        assertTrue(basel.getIsSelected() && basel.getIsExpanded());
        assertEquals(3, basel.getChildren().size());
        screen = settle(view);
        WikiGridViewNode deeper = basel.getChildren().get(1);
        assertNodeDrawn(screen, view, deeper);
        save(view);

        // Show article: the loaded Article of the selected node.
        shadowOf(grid).clickMenuItem(R.id.menu_show_article);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(0);
        TestApp.idle();
        Article shown = (Article) shadowOf(grid).getNextStartedActivity().getSerializableExtra("RAW_ARTICLE");
        assertSame(basel.getTag(), shown);

        // Locked: a deeper leaf does not load.
        tap(view, deeper);
        assertEquals(grid.getString(R.string.featureLocked), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(deeper.hasChildren());
        // Dismissed so it is not left showing over the back presses that follow.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Back collapses the last expanded node, then asks before leaving.
        grid.onBackPressed();
        assertFalse(basel.getIsExpanded());
        grid.onBackPressed();
        assertEquals(grid.getString(R.string.clickBackToExit), ShadowToast.getTextOfLatestToast());
        assertFalse(grid.isFinishing());
        grid.onBackPressed();
        assertTrue(grid.isFinishing());
    }

    @Test
    public void libraryGridFromMenuAndDrawerLoadsDeeperWhenPaid() throws Exception {
        // Paying for wikigrid is what lets leaves deeper than the root's children load in this
        // test, unlike the reader test above.
        PaidBilling.install("wikigrid");
        WikiDatabaseHelper db = new WikiDatabaseHelper(RuntimeEnvironment.getApplication());
        // Two library rows are stored; both the menu and the drawer build a root with one child
        // per stored article.
        for (String title : new String[] {"Rhine", "Basel"}) {
            ArticleModel saved = new ArticleModel("en", title, -1);
            saved.setArticleId(-1);
            db.insertArticle(saved);
        }
        MainActivity main = TestApp.startMain();
        shadowOf(main).clickMenuItem(R.id.wikiGrid);
        WikiGridViewNode fromMenu = (WikiGridViewNode) shadowOf(main).getNextStartedActivity().getSerializableExtra("rootNode");
        assertEquals(2, fromMenu.getChildren().size());

        // The drawer's WikiGrid row is a second way in; follow builds the activity from the intent
        // it started.
        TestApp.openRow(main, NavigationItem.WikiGrid);
        WikiGridActivity grid = TestApp.follow(main, WikiGridActivity.class);
        WikiGridView view = grid(grid);
        settle(view);
        WikiGridViewNode root = view.getRootNode();
        assertEquals(main.getString(R.string.myLibrary), root.getTitle());
        WikiGridViewNode rhine = root.getChildren().get(0);
        load(grid, rhine, links("Basel", "Lake Constance"));
        settle(view);
        // Paid: a leaf below the root's children loads too.
        WikiGridViewNode constance = rhine.getChildren().get(1);
        load(grid, constance, links("Rhine"));
        assertEquals("Lake Constance", ((Article) constance.getTag()).getTitle());
        assertEquals(1, constance.getChildren().size());
        // Back collapses both, the camera returns to the root; a tap expands Rhine again.
        grid.onBackPressed();
        grid.onBackPressed();
        settle(view);
        assertFalse(constance.getIsExpanded() || rhine.getIsExpanded());
        tap(view, rhine);
        assertTrue(rhine.getIsExpanded());
        // Tapping a sibling collapses the open branch; once its load is cancelled the page's links are ignored.
        WikiGridViewNode basel = root.getChildren().get(1);
        tap(view, basel);
        assertFalse(rhine.getIsExpanded());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The load task is taken from the dialog before cancelling, so the test can still call it
        // after the cancel.
        Object task = field(shadowOf(progress).getOnCancelListener(), "task");
        // Waits until the article download has set the node's tag, so the cancel below hits the
        // stage where the page's links are awaited.
        TestApp.waitFor(() -> basel.getTag() != null);
        progress.cancel();
        TestApp.idle();
        ((IWikiExplorerJSListener) task).onGotWikiGridLinks(links("Rhine"));
        assertFalse(basel.hasChildren());
    }

    @Test
    public void leafWhoseArticleFailsToLoadClosesItsProgress() throws Exception {
        ReadArticleActivity reader = TestApp.openReader("en", "Rhine");
        WebView page = reader.findViewById(R.id.webView);
        shadowOf(reader).clickMenuItem(R.id.wikiGrid);
        ((WikiExplorerJSApi) shadowOf(page).getJavascriptInterface(WikiExplorerJSApi.INTERFACE_NAME)).OnGotWikiGridLinks(links("Atlantis"));
        WikiGridView view = grid(TestApp.follow(reader, WikiGridActivity.class));
        settle(view);
        // Atlantis is not served, so the download fails; the test passes once the progress dialog
        // closes and does not hang.
        tap(view, view.getRootNode().getChildren().get(0)); // no such article on the stand-in
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        TestApp.waitFor(() -> !progress.isShowing());
    }

    /**
     * The WikiGridView is taken as the first child of the activity's content frame.
     */
    static WikiGridView grid(WikiGridActivity activity) {
        return (WikiGridView) ((ViewGroup) activity.findViewById(R.id.content)).getChildAt(0);
    }

    /** Draws, lets the node and camera animations run, and draws again. */
    static Bitmap settle(WikiGridView view) {
        draw(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        return draw(view);
    }

    static Bitmap draw(WikiGridView view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void assertNodeDrawn(Bitmap screen, WikiGridView view, WikiGridViewNode node) {
        // Node coordinates are in grid space; adding the view's pan offset gives the screen pixel,
        // e.g. a node at (100, 50) with offset (412, 334) is read at (512, 384). The pixel at (5,
        // 5) serves as the background colour it must differ from.
        int pixel = screen.getPixel((int) (node.getCurrentX() + view.getMPosX()), (int) (node.getCurrentY() + view.getMPosY()));
        assertNotEquals(screen.getPixel(5, 5), pixel);
    }

    static void tap(WikiGridView view, WikiGridViewNode node) {
        // A frame is drawn first, as settle does, before the node's position is read.
        draw(view);
        float x = node.getCurrentX() + view.getMPosX(), y = node.getCurrentY() + view.getMPosY();
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart, so the view sees a tap and not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        TestApp.idle();
    }

    /** Taps a leaf; its load task downloads it, the page script answers with the links. */
    static void load(WikiGridActivity grid, WikiGridViewNode node, String json) throws Exception {
        tap(grid(grid), node);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The dialog's cancel listener holds the load task in a field named task, and the task
        // holds its offscreen WebView in a field named webView.
        Object task = field(shadowOf(progress).getOnCancelListener(), "task");
        WebView offscreen = (WebView) field(task, "webView");
        TestApp.waitFor(() -> node.getTag() != null);
        // Robolectric's WebView does not run page callbacks on its own, so the test fires
        // onPageFinished itself after the article has been downloaded.
        shadowOf(offscreen).getWebViewClient().onPageFinished(offscreen, "file:///android_asset/");
        // Runs 300 ms of looper time, so the task's request for the links has been sent before it
        // is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("javascript:getWikiGridLinks();", shadowOf(offscreen).getLastLoadedUrl());
        ((WikiExplorerJSApi) shadowOf(offscreen).getJavascriptInterface(WikiExplorerJSApi.INTERFACE_NAME)).OnGotWikiGridLinks(json);
        TestApp.idle();
        // Once the links arrive the progress dialog must be closed.
        assertFalse(progress.isShowing());
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so a field declared in a superclass
     * would throw NoSuchFieldException here.
     */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** target/screens/wikigrid.png, zoomed out as a pinch would. */
    static void save(WikiGridView view) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling by 0.5 about the centre mimics a pinch zoom-out, so more of the expanded tree
        // fits in the saved image.
        canvas.scale(0.5f, 0.5f, view.getWidth() / 2f, view.getHeight() / 2f);
        view.draw(canvas);
        File file = new File("target/screens/wikigrid.png");
        // The directories are created first because FileOutputStream does not create missing
        // parents.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
