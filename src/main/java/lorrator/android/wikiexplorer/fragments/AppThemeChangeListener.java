/*
 * Reacts to a change of the app theme preference by recreating the settings fragment's activity,
 * handing back a cancelled result whose intent carries the theme_change extra.
 */
package lorrator.android.wikiexplorer.fragments;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

import lorrator.android.wikiexplorer.App;

class AppThemeChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settingsFragment;

    AppThemeChangeListener(final SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        Intent intent = new Intent();
        intent.putExtra("theme_change", true);
        App.recreateActivityWithResult(true, settingsFragment.activity, Activity.RESULT_CANCELED, intent);
        // Returning true lets the preference keep the new theme value.
        return true;
    }
}
