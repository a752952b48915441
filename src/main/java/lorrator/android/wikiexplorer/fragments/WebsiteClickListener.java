/*
 * Opens the app's website through an ACTION_VIEW intent when the about preference is clicked,
 * delegating to the settings fragment and consuming the click.
 */
package lorrator.android.wikiexplorer.fragments;

import android.preference.Preference;

class WebsiteClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment settingsFragment;

    WebsiteClickListener(final SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        settingsFragment.openWebsite();
        return true;
    }
}
