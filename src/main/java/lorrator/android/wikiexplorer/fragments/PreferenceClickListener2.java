package lorrator.android.wikiexplorer.fragments;

import android.preference.Preference;

/**
 * Forwards the click to SettingsFragment.onSecondPreferenceClicked and always reports it as
 * handled.
 */
class PreferenceClickListener2
implements android.preference.Preference.OnPreferenceClickListener {
  
  final SettingsFragment owner;
  
  PreferenceClickListener2(SettingsFragment settingsfragment) {
      super();
      owner = settingsfragment;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
      owner.onSecondPreferenceClicked();
      return true;
  }

}
