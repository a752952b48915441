package lorrator.android.wikiexplorer.fragments;

import android.preference.Preference;

//CHECKSTYLE:OFF
class PreferenceClickListener6
implements android.preference.Preference.OnPreferenceClickListener {

  final SettingsFragment owner;

  PreferenceClickListener6(SettingsFragment settingsfragment) {
    super();
    owner = settingsfragment;
  }

  /**
   * Forwards the click to SettingsFragment.onSixthPreferenceClicked and always reports it as
   * handled.
   */
  @Override
  public boolean onPreferenceClick(Preference preference) {
    owner.onSixthPreferenceClicked();
    return true;
  }
}
