package lorrator.android.wikiexplorer.fragments;

import android.preference.Preference;

/**
 * Forwards the click to SettingsFragment.onFirstPreferenceClicked and always reports it as
 * handled.
 */
class PreferenceClickListener1
implements android.preference.Preference.OnPreferenceClickListener {
  
  final SettingsFragment owner;
  
  PreferenceClickListener1(SettingsFragment settingsfragment) {
      super();
      owner = settingsfragment;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
      owner.onFirstPreferenceClicked();
      return true;
  }
}
