/*
 * Positive button of the rating dialog. It opens the given URL with an ACTION_VIEW intent and
 * dismisses the dialog. It then records, in a private preferences file named after the app
 * package, that the user has rated; AppRater.applyEditor writes that flag.
 */
package lorrator.android.wikiexplorer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

final class RateClickListener implements DialogInterface.OnClickListener {
    final String url;
    final Context context;
    final String appPackage;

    RateClickListener(String url, Context context, String appPackage) {
        this.url = url;
        this.context = context;
        this.appPackage = appPackage;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri uri = Uri.parse(url);
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
        // If no app can handle the URL, this throws ActivityNotFoundException and the rated flag
        // is never saved.
        context.startActivity(rateIntent);
        dialog.dismiss();

        // Mark the user as having rated the app
        SharedPreferences sharedPreferences = context.getSharedPreferences(appPackage + ".a2r_ALL", Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sharedPreferences.edit();
        spEditor.putBoolean(appPackage + ".a2r_HAS_RATED", true);
        AppRater.applyEditor(spEditor);
    }
}
