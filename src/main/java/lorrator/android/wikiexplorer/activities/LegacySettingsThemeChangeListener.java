/*
 * Reacts to a change of the theme preference by recreating the given Activity through
 * App.recreateActivityWithResult. It passes RESULT_CANCELED and an intent whose theme_change extra
 * is true, whatever the new value is.
 */
package lorrator.android.wikiexplorer.activities;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

import lorrator.android.wikiexplorer.App;

class LegacySettingsThemeChangeListener implements Preference.OnPreferenceChangeListener {

    private final LegacySettingsActivity settingsActivity;

    private final Activity activity;

    LegacySettingsThemeChangeListener(LegacySettingsActivity settingsActivity, Activity activity) {
        this.settingsActivity = settingsActivity;
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        Intent intent = new Intent();
        intent.putExtra("theme_change", true);
        App.recreateActivityWithResult(true, activity, Activity.RESULT_CANCELED, intent);
        // Returning true lets the preference store the new value; returning false would keep the
        // old theme.
        return true;
    }
}
