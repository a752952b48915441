/*
 * Holds the application-wide state: a static application context, a lazily loaded AppSettings
 * cache and a BackupManager, all set up in onCreate when the process creates this Application.
 * Static helpers apply the chosen theme to activities, read assets, delete .dat files, restart
 * activities and check for installed packages. onCreate registers this object as a listener on the
 * default shared preferences. Each later change is copied into the cached settings and then
 * reported to the BackupManager. getSettings and getAppContext depend on onCreate having run
 * first.
 */
package lorrator.android.wikiexplorer;

import android.app.Activity;
import android.app.Application;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;


public class App extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Stays null if its construction in onCreate throws, and notifyBackupManager then only logs.
     */
    private BackupManager backupManager;

    public static Context getAppContext() {
        return context;
    }

    /**
     * Set in onCreate before anything else runs, so static helpers can reach resources without an
     * activity.
     */
    private static Context context;
    /**
     * Filled on the first getSettings call and then kept current by onSharedPreferenceChanged
     * rather than reread.
     */
    private static AppSettings settings;

    /**
     * Same as the two-argument form with status bar tinting turned on.
     */
    public static int applyTheme(Activity activity) {
        return applyTheme(activity, true);
    }

    /**
     * Sets a theme on the activity and returns the style it chose, so callers use it before the
     * activity inflates its views. Any exception returns R.style.AppTheme. So does any stored
     * theme other than "light" or "dark", and in both cases setTheme is not called. Example: with
     * auto night mode on and the system in night mode, the theme becomes "dark" and AppThemeDark
     * is applied.
     */
    public static int applyTheme(Activity activity, boolean setStatusBarColor) {
        try {
            WikiLog.info("Applying current theme to context " + activity.getClass().getName());
            // The theme name comes from the cached settings, while the auto night mode and colour
            // flags below are read fresh from preferences.
            String theme = App.getSettings().getTheme();
            Boolean isDark = (activity.getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            // Auto night mode replaces the stored theme before the light/dark checks below: "dark"
            // while the system is in night mode, "light" otherwise.
            if (AppSettings.loadFromPreferences(activity)
                    .isAutoNightmode()) {
                if (isDark)
                    theme = "dark";
                else
                    theme = "light";
            }
            if (theme.equals("light")) {

                AppSettings settings = AppSettings.loadFromPreferences(activity);
                // With a custom colour, the status bar and action bar both use the stored theme
                // colour value; otherwise both use the theme_accent resource.
                if (settings.isCustomThemeColorEnabled()) {

                    if (setStatusBarColor) {
                        StatusBarHelper.setTranslucentStatusBar(activity, true);
                        StatusBarHelper.tintStatusBar(activity, settings.getThemeColor(), 0);
                    }

                    // Only ActionBarActivities get their action bar tinted. Other activities get the
                    // status bar only.
                    if (activity instanceof ActionBarActivity) {
                        ActionBarActivity supportActivity = (ActionBarActivity) activity;
                        StatusBarHelper.setActionBarColor(supportActivity, settings.getThemeColor());
                    }
                } else {
                    if (setStatusBarColor) {
                        StatusBarHelper.setTranslucentStatusBar(activity, true);
                        // This call passes the colour resource id itself, whereas
                        // setActionBarColor below gets the resolved colour from getColor.
                        StatusBarHelper.tintStatusBar(activity, R.color.theme_accent);
                    }

                    if (activity instanceof ActionBarActivity) {
                        ActionBarActivity supportActivity = (ActionBarActivity) activity;
                        StatusBarHelper.setActionBarColor(supportActivity, activity.getResources().getColor(R.color.theme_accent));
                    }
                }

                activity.setTheme(R.style.AppTheme);
                return R.style.AppTheme;
            }


            // The dark branch only sets the style; status bar and action bar colours are left as
            // they are.
            if (theme.equals("dark")) {
                activity.setTheme(R.style.AppThemeDark);
                return R.style.AppThemeDark;
            }

        } catch (Exception e) {
            WikiLog.error("An exception occurred.\r\n" + e);
        }

        return R.style.AppTheme;

    }

    /**
     * Returns the asset as text in the platform default charset. Returns an empty string when
     * opening or reading throws an IOException.
     */
    public static String readAsset(Context context, String filename) {
        String result = "";

        try {
            InputStream is = context.getAssets().open(filename);
            int size = is.available();

            // byte buffer into a string
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            result = new String(buffer);
        } catch (IOException e) {
            WikiLog.error("Failed to read the asset data.\r\nReason: " + e
            );
        }

        return result;
    }

    /**
     * Uses the cache directory only to find its parent, then deletes the .dat files in the sibling
     * "files" directory, matching the extension case-insensitively. For example, "a.DAT" is
     * deleted while "a.txt" and subdirectories are kept. Any exception is logged and swallowed.
     */
    public static void clearCache(Context context) {
        WikiLog.info("Attempting to clear app cache");
        try {
            File cacheDir = context.getCacheDir();

            if (cacheDir != null) {
                // delete the .dat files in the app's "files" directory
                final File fileDir = new File(cacheDir.getParent(), "files");
                if (fileDir.exists()) {
                    for (File file : fileDir.listFiles()) {
                        if (file.isDirectory()
                                ||
                                        (!file.getName().toLowerCase().endsWith(".dat"))
                                ) {
                            // do nothing
                        } else {
                            file.delete();
                        }
                    }
                }
            }

        } catch (Exception e) {
            WikiLog.error("An exception occurred.\r\n" + e);
            e.printStackTrace();
        }
    }

    /**
     * Restarts with RESULT_OK and no result data.
     */
    public static void recreateActivity(boolean delayed, Activity activity) {
        recreateActivityWithResult(delayed, activity, Activity.RESULT_OK, null);

    }

    /**
     * Wraps the restart in RestartActivityRunnable. When delayed, it runs about 100 ms later
     * through a Handler bound to the calling thread's Looper, so that thread needs a Looper.
     * Otherwise it runs at once on the calling thread.
     */
    public static void recreateActivityWithResult(boolean delayed, Activity activity, int requestCode, Intent resultData) {
        Runnable restart = new RestartActivityRunnable(requestCode, resultData, activity);

        if (delayed) {
            Handler h = new Handler();
            h.postDelayed(restart, 100);
        } else {
            restart.run();
        }
    }

    /**
     * Compares two fixed strings that differ, so it always returns false and isFreeVersion always
     * returns true. AdHelper.addAdBanner therefore never skips the banner because of this check.
     */
    public static boolean isProVersion() {
        return "free" != null && "free".equals("pro");
    }

    public static boolean isFreeVersion() {
        return !isProVersion();
    }

    public static boolean isPlacesToGoInstalled(Context context) {
        return isPackageInstalled(context, "lorrator.android.places2go");
    }

    /**
     * A package counts as installed when PackageManager can look it up. Only NameNotFoundException
     * gives false; any other exception propagates.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public static boolean isProPackageInstalled(Context context) {
        return isPackageInstalled(context, "lorrator.android.places2go.pro");
    }


    /**
     * Loads the settings once on first use, which needs the context set by onCreate. Later calls
     * return the same instance, which the preference listener keeps current.
     */
    public static AppSettings getSettings() {
        if (settings == null)
            settings = AppSettings.loadFromPreferences(getAppContext());

        return settings;
    }

    /**
     * Asks the backup service to schedule a backup of this app; called after every handled
     * preference change.
     */
    public void notifyBackupManager() {
        try {
            WikiLog.info("Trying to notify the BackupManager that the data has changed");
            if (backupManager == null) {
                WikiLog.error("But BackupManager is null");
            } else {
                backupManager.dataChanged();
            }
        } catch (Exception e) {
            WikiLog.error("An exception occurred. %s", e);
        }
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate so that anything reading getAppContext during start-up
        // finds it.
        App.context = this;

        super.onCreate();

        // The listener stays registered for the life of the process; nothing here unregisters it.
        PreferenceManager.getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(this);

        try {

            WikiLog.info("Initializing BackupManager");

            backupManager = new BackupManager(this);
        } catch (Exception e) {
            WikiLog.error("Failed to initialize the BackupManager.\r\n" + e);
        }
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences,
                                          final String key) {
        WikiLog.info("App.onSharedPreferenceChanged");
        try {

            // Each recognised key is copied into the cached settings, with the default given here
            // used if the value has been removed. A key that matches no branch is still reported
            // to the BackupManager.
            if (key != null) {
                if (key.equals("scoll_with_vol_buttons")) {
                    App.getSettings()
                            .setScrollWithVolumeButtons(
                                    sharedPreferences.getBoolean(
                                            "scoll_with_vol_buttons",
                                            false
                                    )
                            );
                } else if (key.equals("app_theme")) {
                    App.getSettings().setTheme(
                            sharedPreferences.getString("app_theme", "light")
                    );

                } else if (key.equals("link_click_mode")) {
                    App.getSettings().setLinkClickMode(
                            sharedPreferences.getString("link_click_mode", "menu")
                    );

                } else if (key.equals("use_ssl")) {
                    App.getSettings().setUseSsl(
                            sharedPreferences.getBoolean("use_ssl", true)
                    );

                } else if (key.equals("show_list_selector_enabled")) {
                    App.getSettings().setShowListSelector(
                            sharedPreferences.getBoolean("show_list_selector_enabled", true)
                    );
                } else if (key.equals("auto_nightmode")) {
                    App.getSettings().setAutoNightmode(
                            sharedPreferences.getBoolean("auto_nightmode", false)
                    );
                } else if (key.equals("full_screen")) {
                    App.getSettings().setFullScreen(
                            sharedPreferences.getBoolean("full_screen", false)
                    );
                } else if (key.equals("swipe_to_delete_enabled")) {
                    App.getSettings().setSwipeToDelete(
                            sharedPreferences.getBoolean("swipe_to_delete_enabled", true)
                    );
                } else if (key.equals("custom_theme_color_enabled")) {
                    App.getSettings().setCustomThemeColorEnabled(
                            sharedPreferences.getBoolean("custom_theme_color_enabled", false)
                    );
                } else if (key.equals("theme_color")) {
                    App.getSettings().setThemeColor(
                            sharedPreferences.getInt("theme_color", R.color.theme_accent));
                } else if (key.equals("text_alignment")) {
                    getSettings().setTextAlignment(sharedPreferences.getString(key, "justify"));
                }

                notifyBackupManager();
            }

        } catch (final Exception exception) {
            // Any exception, including one from the backup call, is logged and not rethrown; the
            // preference write itself has already happened.
            WikiLog.error("An exception occurred (this should not have happened)\r\nException: " + exception
            );
        }
    }

}
