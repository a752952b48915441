package lorrator.android.wikiexplorer.fragments;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

import lorrator.android.wikiexplorer.App;
import lorrator.android.wikiexplorer.WikiLog;

/**
 * Recreates the activity with a theme_change extra when the custom actionbar color changes.
 */
class ThemeColorChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settingsFragment;

    ThemeColorChangeListener(final SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newTheme) {
        // Restart the activity with an intent indicating the theme change
        if (settingsFragment.activity != null && newTheme != null) {
            // Recreation happens only in the lightTheme case. True is still returned, so the new
            // value is kept either way.
            if (settingsFragment.lightTheme) {
                try {
                    WikiLog.info("A new custom actionbar color has been set: " + newTheme);
                    Intent intent = new Intent();
                    intent.putExtra("theme_change", true);
                    App.recreateActivityWithResult(true, settingsFragment.activity, Activity.RESULT_CANCELED, intent);
                } catch (Exception e) {
                    WikiLog.error("An exception occurred.\r\n" + e);
                    e.printStackTrace();
                }
            }
        }

        return true;
    }
}
