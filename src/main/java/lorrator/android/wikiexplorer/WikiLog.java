/*
 * Thin wrappers over android.util.Log that tag each message WikiExplorer. The varargs overloads
 * use String.format, so a malformed pattern throws. info(Object) throws on a null message.
 */
package lorrator.android.wikiexplorer;

import android.util.Log;

public class WikiLog {
    public static void info(Object message) {
        info(message.toString());
    }

    public static void info(String message) {
        Log.i("WikiExplorer", message);
    }

    public static void info(String message, Object... parameters) {
        Log.i("WikiExplorer", String.format(message, parameters));
    }

    public static void error(String message) {
        Log.e("WikiExplorer", message);
    }

    public static void error(String message, Object... parameters) {
        Log.e("WikiExplorer", String.format(message, parameters));
    }
}
