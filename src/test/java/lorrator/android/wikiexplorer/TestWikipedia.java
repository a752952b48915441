/*
 * Test helper for the Wikipedia stand-in (stubs/wikipedia), for the tests and the start: starts it
 * once and makes it the JVM's HTTP proxy, and points the app at it (use_ssl=false, so the app's
 * Downloader asks http:// URLs, which go through the proxy).
 */
package lorrator.android.wikiexplorer;

import android.content.Context;
import android.preference.PreferenceManager;

import stubs.wikipedia.WikipediaServer;

public final class TestWikipedia {
    private static WikipediaServer server;

    private TestWikipedia() {
    }

    /** Starts the stand-in once (reused by later calls) and sets http.proxyHost/http.proxyPort to it. */
    public static synchronized WikipediaServer start() {
        if (server == null) {
            server = new WikipediaServer().start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        return server;
    }

    /**
     * Starts the stand-in and writes use_ssl=false into the default preferences. App mirrors the
     * change into its cached settings (onSharedPreferenceChanged), and settings loaded later read it
     * from the preferences, so calling this in a test before or after the activity starts works.
     */
    public static WikipediaServer useIn(Context context) {
        WikipediaServer started = start();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("use_ssl", false).commit();
        return started;
    }
}
