/*
 * Opens the full changelog dialog when its preference is clicked, delegating to the settings
 * fragment and reporting the click as handled.
 */
package lorrator.android.wikiexplorer.fragments;

import android.preference.Preference;

class ChangelogClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment settingsFragment;

    ChangelogClickListener(final SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        settingsFragment.showChangelog();
        return true;
    }
}
