/*
 * Builds the settings screen from the preferences XML and links each preference to an action on
 * this fragment through small listener classes that hold a reference to it. onCreate loads the
 * preferences. onActivityCreated runs after it, looks the preferences up by key, sets the about
 * title with the version and attaches the listeners. The stored theme sets lightTheme, which turns
 * on system bar padding and enables the two custom color preferences. The listeners use the
 * package-private action methods and the activity and lightTheme fields.
 */
package lorrator.android.wikiexplorer.fragments;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.preference.PreferenceFragment;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import lorrator.android.wikiexplorer.App;
import lorrator.android.wikiexplorer.AppSettings;
import lorrator.android.wikiexplorer.DbBackupHelper;
import lorrator.android.wikiexplorer.R;
import lorrator.android.wikiexplorer.StatusBarHelper;
import lorrator.android.wikiexplorer.WikiLog;
import lorrator.android.wikiexplorer.bugreport.PageStateProvider;
import lorrator.android.wikiexplorer.bugreport.BugReportSender;
import lorrator.android.wikiexplorer.bugreport.PageState;
import lorrator.android.wikiexplorer.localdb.WikiDatabaseHelper;

import de.cketti.library.changelog.ChangeLog;
import net.margaritov.preference.colorpicker.ColorPickerPreference;

public class SettingsFragment extends PreferenceFragment
        implements PageStateProvider {

    /**
     * Assigned in onActivityCreated; the action methods use it, so they expect that method to have
     * run.
     */
    ActionBarActivity activity;
    /**
     * True only when the stored theme is light; ThemeColorChangeListener reads it to decide
     * whether to recreate the activity.
     */
    boolean lightTheme;

    final void wipeAllData() {
        DbBackupHelper.wipeData(activity, true, true);
    }

    final void restoreDatabase() {
        DbBackupHelper.restoreDb(activity);
    }

    final void backupDatabase() {
        DbBackupHelper.exportDB(activity);
    }

    final void clearBrowsingHistory() {
        try {
            WikiLog.info("Attempting to clear browsing history...");
            final WikiDatabaseHelper db = new WikiDatabaseHelper(activity);
            db.deleteAllHistoryEntries();
            // The toast appears only if the delete did not throw; an exception is logged and
            // printed instead.
            Toast.makeText(activity, getString(R.string.historyCleared), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            WikiLog.error("An exception occurred when deleting all browsing history entries.\r\n" + e);
            e.printStackTrace();
        }
    }

    final void clearCache() {
        App.clearCache(activity);
        // Confirms with a short toast once App.clearCache returns.
        Toast.makeText(activity, R.string.cacheCleared, Toast.LENGTH_SHORT).show();
    }

    final void openTtsSettings() {
        try {
            WikiLog.info("Attempting to show tts settings");
            Intent intent = new Intent();
            // Opens the system text-to-speech settings by action name; if no activity handles it,
            // the exception is only logged.
            intent.setAction("com.android.settings.TTS_SETTINGS");
            // NEW_TASK starts the settings screen in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            WikiLog.error("An exception occurred.\r\n" + e);
        }
    }

    final void sendBugReport() {
        // Passes this fragment, which implements PageStateProvider by returning a new PageState.
        BugReportSender.sendReport(activity, this, false);
    }

    final void openWebsite() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example")));
    }

    final void showChangelog() {
        // The changelog is styled with the changelog.css asset, and the full log is shown, not
        // only new entries.
        final ChangeLog dialog = new ChangeLog(activity, App.readAsset(activity, "changelog.css"));
        dialog.getFullLogDialog().show();
    }

    final void showLicenses() {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // A dialog already shown under the same tag is removed in the same transaction, so
        // repeated clicks do not stack dialogs.
        Fragment existing = activity.getSupportFragmentManager().findFragmentByTag("licensesDialogFragment");
        if (existing != null) {
            transaction.remove(existing);
        }
        // With the transaction on the back stack, Back dismisses the dialog and undoes the
        // transaction.
        transaction.addToBackStack(null);

        final LicensesFragment dialogFragment = LicensesFragment.newInstance();
        // show commits the transaction and adds the dialog under the tag checked above.
        dialogFragment.show(transaction, "licensesDialogFragment");
    }

    @Override
    public PageState getPageState() {
        return new PageState();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast requires an ActionBarActivity host.
        activity = (ActionBarActivity) getActivity();

        String theme = AppSettings.loadFromPreferences(activity).getTheme();

        // lightTheme is set when the stored theme is "light". It then gates the system bar padding,
        // the color preferences and the color change listener.
        if (theme.equals("light")) {
            lightTheme = true;
            // Pad the settings view for the system bars
            StatusBarHelper.setSystemBarPadding(activity, getView());
        }

        // Read the app data
        WikiLog.info("Initializing the settings fragment");

        // Grab the version information
        try {
            WikiLog.info("Getting app version");

            // The title is first set to the app name, so it still reads sensibly if the version
            // lookup throws; on success it becomes the app name followed by the version name.
            Preference aboutPref = findPreference("about");
            aboutPref.setTitle(R.string.app_name);
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 0);

            String version = packageInfo.versionName;
            aboutPref.setTitle(String.format("%s %s", activity.getString(R.string.app_name), version));
            // Attached only after the version is read, so a failed lookup leaves the about entry
            // without a click action.
            aboutPref.setOnPreferenceClickListener(new WebsiteClickListener(this));
        } catch (PackageManager.NameNotFoundException e) {
            WikiLog.error("Failed to get app version.\r\nReason:" + e);
            e.printStackTrace();
        }

        // Set some on-click listeners
        findPreference("os_licenses").setOnPreferenceClickListener(new LicensesClickListener(this));

        // Each listener only forwards the click to the matching method here; every one of these
        // keys must exist in the preferences XML.
        findPreference("changelog").setOnPreferenceClickListener(new ChangelogClickListener(this));
        findPreference("bug_report").setOnPreferenceClickListener(new BugReportClickListener(this));
        findPreference("ttsSettings").setOnPreferenceClickListener(new TtsSettingsClickListener(this));
        findPreference("clear_cache").setOnPreferenceClickListener(new ClearCacheClickListener(this));
        findPreference("clear_history").setOnPreferenceClickListener(new ClearHistoryClickListener(this));
        findPreference("backup").setOnPreferenceClickListener(new BackupClickListener(this));
        findPreference("restore").setOnPreferenceClickListener(new RestoreClickListener(this));
        findPreference("wipedata").setOnPreferenceClickListener(new WipeDataClickListener(this));

        // Set up the custom theme changed listener
        final Preference themeColorPref = findPreference("theme_color");
        // The color listener is attached only when the preference is a ColorPickerPreference.
        if (themeColorPref != null && themeColorPref instanceof ColorPickerPreference) {
            themeColorPref.setOnPreferenceChangeListener(new ThemeColorChangeListener(this));
        }
        final Preference customThemePref = findPreference("custom_theme_color_enabled");
        // The toggle recreates the activity on every change, whatever the theme.
        customThemePref.setOnPreferenceChangeListener(new CustomThemeToggleListener(this));

        final Preference appTheme = findPreference("app_theme");

        // Both color preferences follow lightTheme, but only when the color preference exists.
        if (themeColorPref != null) {
            // The light theme enables both preferences and any other theme disables both; with no
            // theme_color preference, neither is touched.
            if (lightTheme) {
                themeColorPref.setEnabled(true);
                customThemePref.setEnabled(true);
            } else {
                themeColorPref.setEnabled(false);
                customThemePref.setEnabled(false);
            }
        }
        // Changing the app theme recreates the activity through AppThemeChangeListener.
        appTheme.setOnPreferenceChangeListener(new AppThemeChangeListener(this));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Padding is applied again after rotation and other configuration changes, but only for
        // the light theme, as at creation.
        if (lightTheme) {
            StatusBarHelper.setSystemBarPadding(activity, getView());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onActivityCreated, so every findPreference there sees these preferences.
        addPreferencesFromResource(R.xml.preferences);
    }

}
