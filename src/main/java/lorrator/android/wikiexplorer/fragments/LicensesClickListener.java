/*
 * Shows the open source licenses dialog when its preference is clicked, delegating to the settings
 * fragment and consuming the click.
 */
package lorrator.android.wikiexplorer.fragments;

import android.preference.Preference;

class LicensesClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment settingsFragment;

    LicensesClickListener(final SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        settingsFragment.showLicenses();
        return true;
    }
}
