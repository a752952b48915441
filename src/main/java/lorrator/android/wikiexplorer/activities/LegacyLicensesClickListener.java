/*
 * Forwards a click on its settings preference to LegacySettingsActivity.showLicenses and returns
 * false, so the click is reported to the preference as not handled.
 */
package lorrator.android.wikiexplorer.activities;

import android.preference.Preference;

class LegacyLicensesClickListener implements Preference.OnPreferenceClickListener {

    private final LegacySettingsActivity settingsActivity;

    LegacyLicensesClickListener(LegacySettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.settingsActivity.showLicenses();
        return false;
    }
}
