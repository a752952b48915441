/*
 * Shows the app preferences from the preferences XML in a framework PreferenceActivity and
 * attaches one click listener per action key. Each listener calls back into one of the
 * package-private methods here. Those methods open pages, dialogs or system settings, or clear,
 * back up, restore or wipe local data. onCreate must apply the theme before super.onCreate and
 * load the XML before any findPreference lookup. getPageState gives bug reports an empty page
 * state.
 */
package lorrator.android.wikiexplorer.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.webkit.WebView;
import android.widget.Toast;

import de.cketti.library.changelog.ChangeLog;

import lorrator.android.wikiexplorer.App;
import lorrator.android.wikiexplorer.DbBackupHelper;
import lorrator.android.wikiexplorer.R;
import lorrator.android.wikiexplorer.WikiLog;
import lorrator.android.wikiexplorer.bugreport.PageStateProvider;
import lorrator.android.wikiexplorer.bugreport.BugReportSender;
import lorrator.android.wikiexplorer.bugreport.PageState;
import lorrator.android.wikiexplorer.localdb.WikiDatabaseHelper;

import java.util.Scanner;

/**
 * The preferences of SettingsFragment as a framework PreferenceActivity, with the same ten
 * actions. A theme change restarts it and hands "theme_change" back to the caller.
 */
public class LegacySettingsActivity extends PreferenceActivity implements PageStateProvider {

    // about
    void openWebsite() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example")));
    }

    // os_licenses
    void showLicenses() {
        // The delimiter \\A matches only the start of input, so next() returns the whole resource
        // as one token. An empty resource leaves hasNext false, hence the empty-string fallback
        // below.
        Scanner scanner = new Scanner(getResources().openRawResource(R.raw.licenses), "UTF-8").useDelimiter("\\A");
        WebView view = new WebView(this);
        view.loadDataWithBaseURL(null, scanner.hasNext() ? scanner.next() : "", "text/html", "utf-8", null);
        // Closing the scanner also closes the raw resource stream it wraps.
        scanner.close();
        new AlertDialog.Builder(this).setTitle(R.string.openSourceLicenses).setView(view).show();
    }

    // changelog
    void showChangelog() {
        // The changelog dialog is styled with CSS read from the assets.
        new ChangeLog(this, App.readAsset(this, "changelog.css")).getFullLogDialog().show();
    }

    // bug_report
    void sendBugReport() {
        // This activity is both the context and the PageStateProvider, so the report carries the
        // empty state from getPageState.
        BugReportSender.sendReport(this, this, false);
    }

    // ttsSettings
    void openTtsSettings() {
        try {
            // The system text-to-speech settings screen is started by its action string. If no
            // activity handles it, the exception is only logged and the click shows nothing.
            Intent intent = new Intent("com.android.settings.TTS_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            WikiLog.error("An exception occurred.\r\n" + e);
        }
    }

    // clear_cache
    void clearCache() {
        App.clearCache(this);
        Toast.makeText(this, R.string.cacheCleared, Toast.LENGTH_SHORT).show();
    }

    // clear_history
    void clearBrowsingHistory() {
        new WikiDatabaseHelper(this).deleteAllHistoryEntries();
        Toast.makeText(this, R.string.historyCleared, Toast.LENGTH_SHORT).show();
    }

    // backup
    void backupDatabase() {
        DbBackupHelper.exportDB(this);
    }

    // restore
    void restoreDatabase() {
        DbBackupHelper.restoreDb(this);
    }

    // wipedata
    void wipeAllData() {
        DbBackupHelper.wipeData(this, true, true);
    }

    @Override
    public PageState getPageState() {
        return new PageState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, which builds the window with the current
        // theme.
        App.applyTheme(this, true);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // Same keys and order as SettingsFragment
        findPreference("about").setOnPreferenceClickListener(new LegacyAboutClickListener(this));
        // These lookups are not null-checked, so every one of these ten keys must exist in the
        // preferences XML, unlike the theme keys below.
        findPreference("os_licenses").setOnPreferenceClickListener(new LegacyLicensesClickListener(this));
        findPreference("changelog").setOnPreferenceClickListener(new LegacyChangelogClickListener(this));
        findPreference("bug_report").setOnPreferenceClickListener(new LegacyBugReportClickListener(this));
        findPreference("ttsSettings").setOnPreferenceClickListener(new LegacyTtsSettingsClickListener(this));
        findPreference("clear_cache").setOnPreferenceClickListener(new LegacyClearCacheClickListener(this));
        findPreference("clear_history").setOnPreferenceClickListener(new LegacyClearHistoryClickListener(this));
        findPreference("backup").setOnPreferenceClickListener(new LegacyBackupClickListener(this));
        findPreference("restore").setOnPreferenceClickListener(new LegacyRestoreClickListener(this));
        findPreference("wipedata").setOnPreferenceClickListener(new LegacyWipeDataClickListener(this));

        // A single listener instance serves all three theme keys.
        LegacySettingsThemeChangeListener themeListener = new LegacySettingsThemeChangeListener(this, this);
        for (String key : new String[]{"app_theme", "custom_theme_color_enabled", "theme_color"}) {
            Preference preference = findPreference(key);
            // Theme keys missing from the XML are skipped.
            if (preference != null) {
                preference.setOnPreferenceChangeListener(themeListener);
            }
        }
    }
}
