package lorrator.android.wikiexplorer.fragments;

import android.preference.Preference;

/**
 * Forwards the click to SettingsFragment.clearBrowsingHistory and always reports it as
 * handled.
 */
class ClearHistoryClickListener
implements android.preference.Preference.OnPreferenceClickListener {
  
  final SettingsFragment owner;
  
  ClearHistoryClickListener(SettingsFragment settingsfragment) {
      super();
      owner = settingsfragment;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
      owner.clearBrowsingHistory();
      return true;
  }
}
