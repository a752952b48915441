package lorrator.android.wikiexplorer.activities;

import android.preference.Preference;

class LegacySettingsClickListenerOne implements Preference.OnPreferenceClickListener {

    private final LegacySettingsActivity settingsActivity;

    LegacySettingsClickListenerOne(LegacySettingsActivity legacySettingsActivity) {
        this.settingsActivity = legacySettingsActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.settingsActivity.handlePreferenceClickOne();
        // Returning false marks the click as unhandled, so the preference's default handling still
        // runs.
        return false;
    }
}
