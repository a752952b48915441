package lorrator.android.wikiexplorer.fragments;

import android.preference.Preference;

/**
 * Forwards the click to SettingsFragment.onFourthPreferenceClicked and always reports it as
 * handled.
 */
class PreferenceClickListener4
implements android.preference.Preference.OnPreferenceClickListener {
  
  final SettingsFragment owner;
  
  PreferenceClickListener4(SettingsFragment settingsfragment) {
      super();
      owner = settingsfragment;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
      owner.onFourthPreferenceClicked();
      return true;
  }
}
