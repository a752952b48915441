/*
 * Forwards a click on its settings preference to LegacySettingsActivity.openTtsSettings and
 * returns false, so the click is reported to the preference as not handled.
 */
package lorrator.android.wikiexplorer.activities;

import android.preference.Preference;

class LegacyTtsSettingsClickListener implements Preference.OnPreferenceClickListener {

    private final LegacySettingsActivity settingsActivity;

    LegacyTtsSettingsClickListener(LegacySettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.settingsActivity.openTtsSettings();
        return false;
    }
}
