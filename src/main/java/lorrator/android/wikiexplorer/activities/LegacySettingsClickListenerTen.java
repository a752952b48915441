package lorrator.android.wikiexplorer.activities;

import android.preference.Preference;

class LegacySettingsClickListenerTen implements Preference.OnPreferenceClickListener {

    private final LegacySettingsActivity settingsActivity;

    LegacySettingsClickListenerTen(LegacySettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.settingsActivity.handlePreferenceClickTen();
        // False leaves the click unconsumed, so the preference's default handling still runs
        // afterwards.
        return false;
    }
}
