package lorrator.android.wikiexplorer.activities;

import android.preference.Preference;

class LegacySettingsClickListenerSeven implements Preference.OnPreferenceClickListener {

    private final LegacySettingsActivity settingsActivity;

    LegacySettingsClickListenerSeven(LegacySettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.settingsActivity.handlePreferenceClickSeven();
        // Returning false lets the framework continue with the preference's default click
        // handling.
        return false;
    }
}
