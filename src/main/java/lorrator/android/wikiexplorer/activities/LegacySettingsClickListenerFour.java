package lorrator.android.wikiexplorer.activities;

import android.preference.Preference;

class LegacySettingsClickListenerFour implements Preference.OnPreferenceClickListener {

    private final LegacySettingsActivity settingsActivity;

    LegacySettingsClickListenerFour(LegacySettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.settingsActivity.handlePreferenceClickFour();
        // False tells the framework the click was not consumed, so default handling continues.
        return false;
    }
}
