package lorrator.android.wikiexplorer.fragments;

import android.preference.Preference;

/**
 * Forwards the click to SettingsFragment.backupDatabase and always reports it as
 * handled.
 */
class BackupClickListener
implements android.preference.Preference.OnPreferenceClickListener {
  
  final SettingsFragment owner;
  
  BackupClickListener(SettingsFragment settingsfragment) {
      super();
      owner = settingsfragment;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
      owner.backupDatabase();
      return true;
  }
}
