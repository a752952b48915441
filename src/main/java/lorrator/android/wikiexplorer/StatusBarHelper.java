package lorrator.android.wikiexplorer;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * Helper class for the status bar.
 */

public class StatusBarHelper {

    /**
     * Tints the status bar to the specified color.
     *
     * @param activity   An Activity
     * @param colorResId The color resource id
     * @return The tint manager, or null if the status bar can't be tinted
     */
    public static SystemBarTintManager tintStatusBar(Activity activity, int colorResId) {
        // Passing 0 as colorInt makes colorResId the only color source.
        return tintStatusBar(activity, 0, colorResId);
    }

    /**
     * Tints the status bar to the specified color.
     *
     * @param activity   An Activity
     * @param colorInt   The color as an integer value
     * @param colorResId The color resource id
     * @return The tint manager, or null if the status bar can't be tinted
     */
    public static SystemBarTintManager tintStatusBar(Activity activity, int colorInt, int colorResId) {
        // Any exception is logged and swallowed, so callers then get null, the same result as on
        // devices below KitKat.
        try {

            // KitKat required to tint the status bar.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                WikiLog.info("Setting status bar tint color");

                SystemBarTintManager tintManager = new SystemBarTintManager(activity);
                tintManager.setStatusBarTintEnabled(true);

                // colorInt wins when both values are non-zero. When both are 0 the manager is
                // returned with tinting enabled but no color set. A color value of 0 cannot be
                // requested through colorInt.
                if (colorInt != 0) {
                    tintManager.setStatusBarTintColor(colorInt);
                } else if (colorResId != 0) {
                    tintManager.setStatusBarTintResource(colorResId);
                }
                return tintManager;
            }
        } catch (Exception e) {
            WikiLog.error("An exception occurred.\r\n" + e);
            e.printStackTrace();
        }
        // Reached below KitKat or after an exception.
        return null;
    }

    /**
     * Sets the padding for the provided view so it don't overlap with the android system bars.
     *
     * @param activity    An activity
     * @param viewToAlter The view to alter padding on
     */
    public static void setSystemBarPadding(Activity activity, View viewToAlter) {
        // -1 asks for the top inset as well as the right-hand padding.
        setSystemBarPadding(activity, viewToAlter, -1);
    }

    /**
     * Sets the padding for the provided view so it don't overlap with the android system bars.
     *
     * @param activity    An activity
     * @param viewToAlter The view to alter padding on
     * @param screenOrientation Pass -1 to also add the top inset
     */
    public static void setSystemBarPadding(Activity activity, View viewToAlter, int screenOrientation) {
        try {
            WikiLog.info("Setting system bar padding");
            // A null activity, a null view, or an API level below KitKat makes this a no-op. Only
            // the caught exception path logs an error.
            if (activity != null && viewToAlter != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                int orientation = activity.getResources().getConfiguration().orientation;

                SystemBarTintManager tintManager = new SystemBarTintManager(activity);

                // get the insets of the system bars
                SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
                // Any screenOrientation other than -1 keeps the top padding at 0.
                int padding_top = 0;
                if (screenOrientation == -1) {
                    padding_top = config.getPixelInsetTop(true);
                }

                // set the padding
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    viewToAlter.setPadding(0, padding_top, config.getPixelInsetRight(), 0);
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    viewToAlter.setPadding(0, padding_top, config.getPixelInsetRight(), 0);
                }
            }
        } catch (Exception e) {
            WikiLog.error("An exception occurred.\r\n" + e);
            e.printStackTrace();
        }
    }

    /**
     * Sets window flags to make the status bar translucent.
     *
     * @param activity The activity the window belongs to
     * @param enabled  Enable of disable the flag
     */
    public static void setTranslucentStatusBar(Activity activity, boolean enabled) {
        try {
            if (activity != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                WikiLog.info("Setting transcluent status bar.");

                Window window = activity.getWindow();
                WindowManager.LayoutParams winParams = window.getAttributes();
                // Only this one bit is toggled; all other window flags keep their current state.
                final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                if (enabled) {
                    winParams.flags |= bits;
                } else {
                    winParams.flags &= ~bits;
                }
                // Changes to winParams take effect only once they are written back to the window.
                window.setAttributes(winParams);
            }
        } catch (Exception e) {
            WikiLog.error("An exception occurred.\r\n" + e);
            e.printStackTrace();
        }
    }

    /**
     * Sets a custom actionbar color for the specified activity.
     *
     * @param activity   An Activity
     * @param colorInt   The integer representation of the color
     */
    public static void setActionBarColor(ActionBarActivity activity, Integer colorInt) {
        if (activity != null) {
            try {
                WikiLog.info("Setting custom actionbar color: " + colorInt);
                // colorInt is unboxed here, so a null value throws and ends in the catch block.
                activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(colorInt));
            } catch (Exception e) {
                WikiLog.error("An exception occurred.\r\n" + e);
                e.printStackTrace();
            }
        }
    }
}
