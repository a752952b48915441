package lorrator.android.wikiexplorer.fragments;

import android.preference.Preference;

//CHECKSTYLE:OFF
class RestoreClickListener
implements android.preference.Preference.OnPreferenceClickListener {

  final SettingsFragment owner;

  RestoreClickListener(SettingsFragment settingsfragment) {
    super();
    owner = settingsfragment;
  }

  /**
   * Forwards the click to SettingsFragment.restoreDatabase and always reports it as
   * handled.
   */
  @Override
  public boolean onPreferenceClick(Preference preference) {
    owner.restoreDatabase();
    return true;
  }
}
