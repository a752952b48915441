/*
 * Builds and shows a two-button rating dialog. applyEditor is a static helper that writes pending
 * preference edits with apply, which returns before the write reaches storage.
 */
package lorrator.android.wikiexplorer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * "Rate this app" dialog; RateClickListener opens the store page and remembers the rating.
 */
public final class AppRater {

    public static void showRateDialog(Context context) {
        String pkg = context.getPackageName();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.like);
        builder.setMessage(R.string.rateMessage);
        // The store address uses the market scheme's details path, with this app's package name as
        // the id value.
        builder.setPositiveButton(R.string.rateNow, new RateClickListener("market://details?id=" + pkg, context, pkg));
        builder.setNegativeButton(R.string.no, new CancelClickListener());
        builder.show();
    }

    static void applyEditor(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
