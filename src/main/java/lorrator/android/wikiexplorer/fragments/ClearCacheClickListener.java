package lorrator.android.wikiexplorer.fragments;

import android.preference.Preference;

/**
 * Forwards the click to SettingsFragment.clearCache and always reports it as
 * handled.
 */
class ClearCacheClickListener
implements android.preference.Preference.OnPreferenceClickListener {
  
  final SettingsFragment owner;
  
  ClearCacheClickListener(SettingsFragment settingsfragment) {
      super();
      owner = settingsfragment;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
      owner.clearCache();
      return true;
  }
}
