// Stand-in for ckChangeLog's change-log dialog (de.cketti.library.changelog.ChangeLog).
// getFullLogDialog() builds a dialog whose WebView shows the app's change log, the HTML body fragment in the raw
// resource "changelog" (res/raw/changelog.html), inside a page styled with the given CSS. Without
// that resource the page body is empty.
package de.cketti.library.changelog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class ChangeLog {

    private static final String TAG = "ChangeLog";

    private final Context context;
    private final String css;

    public ChangeLog(Context context, String css) {
        this.context = context;
        this.css = css != null ? css : "";
    }

    /** Returns a dialog that shows the whole change log. */
    public AlertDialog getFullLogDialog() {
        WebView webView = new WebView(context);
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><style type=\"text/css\">"
                + css + "</style></head><body>" + readChangeLog() + "</body></html>";
        webView.loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
        return new AlertDialog.Builder(context)
                .setView(webView)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .create();
    }

    private String readChangeLog() {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("changelog", "raw", context.getPackageName());
        if (id == 0) {
            Log.w(TAG, "No raw resource changelog");
            return "";
        }
        try (InputStream in = resources.openRawResource(id)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException | Resources.NotFoundException e) {
            Log.w(TAG, "Could not read the change log", e);
            return "";
        }
    }
}
