/*
 * Forwards a click on its settings preference to LegacySettingsActivity.sendBugReport and returns
 * false, so the click is reported to the preference as not handled.
 */
package lorrator.android.wikiexplorer.activities;

import android.preference.Preference;

class LegacyBugReportClickListener implements Preference.OnPreferenceClickListener {

    private final LegacySettingsActivity settingsActivity;

    LegacyBugReportClickListener(LegacySettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.settingsActivity.sendBugReport();
        return false;
    }
}
