package lorrator.android.wikiexplorer.activities;

import android.preference.Preference;

class LegacySettingsClickListenerNine implements Preference.OnPreferenceClickListener {

    private final LegacySettingsActivity settingsActivity;

    LegacySettingsClickListenerNine(LegacySettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.settingsActivity.handlePreferenceClickNine();
        // Returning false reports the click as unconsumed, letting default preference handling
        // proceed.
        return false;
    }
}
