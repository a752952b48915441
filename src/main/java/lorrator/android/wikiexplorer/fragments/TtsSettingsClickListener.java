package lorrator.android.wikiexplorer.fragments;

import android.preference.Preference;

/**
 * Forwards the click to SettingsFragment.openTtsSettings and always reports it as
 * handled.
 */
class TtsSettingsClickListener
implements android.preference.Preference.OnPreferenceClickListener {
  
  final SettingsFragment owner;
  
  TtsSettingsClickListener(SettingsFragment settingsfragment) {
      super();
      owner = settingsfragment;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
      owner.openTtsSettings();
      return true;
  }

}
