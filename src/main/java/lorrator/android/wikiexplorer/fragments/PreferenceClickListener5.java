package lorrator.android.wikiexplorer.fragments;

import android.preference.Preference;

/**
 * Forwards the click to SettingsFragment.onFifthPreferenceClicked and always reports it as
 * handled.
 */
class PreferenceClickListener5
implements android.preference.Preference.OnPreferenceClickListener {
  
  final SettingsFragment owner;
  
  PreferenceClickListener5(SettingsFragment settingsfragment) {
      super();
      owner = settingsfragment;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
      owner.onFifthPreferenceClicked();
      return true;
  }
}
