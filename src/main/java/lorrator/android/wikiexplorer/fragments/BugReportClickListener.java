package lorrator.android.wikiexplorer.fragments;

import android.preference.Preference;

/**
 * Forwards the click to SettingsFragment.sendBugReport and always reports it as
 * handled.
 */
class BugReportClickListener
implements android.preference.Preference.OnPreferenceClickListener {
  
  final SettingsFragment owner;
  
  BugReportClickListener(SettingsFragment settingsfragment) {
      super();
      owner = settingsfragment;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
      owner.sendBugReport();
      return true;
  }
}
