/*
 * Wipes stored app data through the settings fragment when its preference is clicked, returning
 * true so the click counts as handled.
 */
package lorrator.android.wikiexplorer.fragments;

import android.preference.Preference;

class WipeDataClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment settingsFragment;

    WipeDataClickListener(final SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        settingsFragment.wipeAllData();
        return true;
    }
}
