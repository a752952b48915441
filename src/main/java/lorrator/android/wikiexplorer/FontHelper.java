package lorrator.android.wikiexplorer;

import android.app.Activity;
import android.graphics.Typeface;

/**
 * Cached Roboto typefaces for the drawer rows, loaded from the assets on first use (the light one
 * lives in UiUtils).
 */
public final class FontHelper {

    private static Typeface regularTypeface, boldTypeface;

    public static Typeface getRegularTypeface(Activity activity) {
        if (regularTypeface == null && activity != null) {
            regularTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf");
        }
        return regularTypeface;
    }

    public static Typeface getBoldTypeface(Activity activity) {
        if (boldTypeface == null && activity != null) {
            boldTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Bold.ttf");
        }
        return boldTypeface;
    }
}
