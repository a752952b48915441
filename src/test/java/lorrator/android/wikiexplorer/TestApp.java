package lorrator.android.wikiexplorer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import lorrator.android.wikiexplorer.activities.MainActivity;
import lorrator.android.wikiexplorer.activities.ReadArticleActivity;
import lorrator.android.wikiexplorer.jsapi.WikiExplorerJSApi;
import lorrator.android.wikiexplorer.menu.DrawerItem;

/**
 * Test helper: starts the app as a user would (on the Wikipedia stand-in), clicks drawer rows,
 * waits for background tasks and follows started activities. Robolectric takes a class named
 * Test + the application's name as the tests' application, so this one is the app itself.
 */
public final class TestApp extends App {

    /**
     * Gives the host a status bar, as a device has: Robolectric's system UI (not public in 4.18.1,
     * hence the reflection) then hands windows its 24dp inset, and a window with
     * FLAG_TRANSLUCENT_STATUS lays its action bar out below it.
     */
    @Override
    public void onCreate() {
        ClassLoader loader = TestApp.class.getClassLoader();
        Class<?> systemUi = ReflectionHelpers.loadClass(loader, "org.robolectric.shadows.SystemUi");
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callStaticMethod(systemUi, "systemUiForDefaultDisplay"),
                "setStatusBarBehavior", ClassParameter.from(ReflectionHelpers.loadClass(loader,
                        "org.robolectric.shadows.SystemUi$StatusBarBehavior"), ReflectionHelpers.getStaticField(systemUi, "STANDARD_STATUS_BAR")));
        super.onCreate();
    }

    /** Starts MainActivity against the Wikipedia stand-in. */
    public static MainActivity startMain() {
        TestWikipedia.useIn(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Clicks the left-drawer row whose target is the given item. */
    public static void openRow(Activity activity, NavigationItem target) {
        ListView drawer = activity.findViewById(R.id.left_drawer);
        ListAdapter rows = drawer.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (((DrawerItem) rows.getItem(i)).getTarget() == target) {
                drawer.performItemClick(drawer.getChildCount() > i ? drawer.getChildAt(i) : null, i, rows.getItemId(i));
                idle();
                return;
            }
        }
        fail("no drawer row for " + target);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks run on their own threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in time");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
    }

    /**
     * Opens the reader on an article from the app's start through ArticleActions.displayArticle and
     * waits for the load: once the article is in the page, answers PageReady through the bridge as
     * the page script does; a failed load ends with its dialog instead.
     */
    public static ReadArticleActivity openReader(String language, String title) {
        MainActivity main = startMain();
        ArticleActions.displayArticle(main, language, title);
        ReadArticleActivity reader = follow(main, ReadArticleActivity.class);
        ShadowWebView web = shadowOf((WebView) reader.findViewById(R.id.webView));
        waitFor(() -> web.getLastLoadDataWithBaseURL() != null
                || ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        if (web.getLastLoadDataWithBaseURL() != null) {
            assertNotNull(((WikiExplorerJSApi) web.getJavascriptInterface(WikiExplorerJSApi.INTERFACE_NAME)).PageReady());
            idle();
        }
        return reader;
    }

    /** Waits for the next activity the given one starts, and starts it. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        T next = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return next;
    }
}
