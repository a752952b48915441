package lorrator.android.wikiexplorer.fragments;

import android.preference.Preference;

/**
 * Forwards the click to SettingsFragment.onThirdPreferenceClicked and always reports it as
 * handled.
 */
class PreferenceClickListener3
implements android.preference.Preference.OnPreferenceClickListener {
  
  final SettingsFragment owner;
  
  PreferenceClickListener3(SettingsFragment settingsfragment) {
      super();
      owner = settingsfragment;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
      owner.onThirdPreferenceClicked();
      return true;
  }
}
