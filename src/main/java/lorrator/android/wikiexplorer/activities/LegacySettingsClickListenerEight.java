package lorrator.android.wikiexplorer.activities;

import android.preference.Preference;

class LegacySettingsClickListenerEight implements Preference.OnPreferenceClickListener {

    private final LegacySettingsActivity settingsActivity;

    LegacySettingsClickListenerEight(LegacySettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.settingsActivity.handlePreferenceClickEight();
        // The click stays unhandled by returning false, so default preference behaviour still
        // runs.
        return false;
    }
}
