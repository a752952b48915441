// Stand-in for a preference fragment built on the support Fragment: only the members this app calls.
package android.support.v4.preference;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Inflates preference XML into framework Preferences and lists them in a ListView; a click on a
 * row goes to the preference (its click listener, then its own handling).
 */
public class PreferenceFragment extends Fragment {
    private static final int REQUEST_CODE = 100;

    private PreferenceManager preferenceManager;
    private PreferenceScreen preferenceScreen;
    private ListView list;

    /** Adds the preferences of an XML resource (call from onCreate or later). */
    public void addPreferencesFromResource(int preferencesResId) {
        if (preferenceManager == null) {
            preferenceManager = new PreferenceManager(getActivity(), REQUEST_CODE);
        }
        preferenceScreen = preferenceManager.inflateFromResource(getActivity(), preferencesResId, preferenceScreen);
        bind();
    }

    /** The preference with this key, or null. */
    public Preference findPreference(CharSequence key) {
        return preferenceScreen == null ? null : preferenceScreen.findPreference(key);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(getActivity());
        list.setId(android.R.id.list);
        bind();
        return list;
    }

    private void bind() {
        if (list != null && preferenceScreen != null) {
            preferenceScreen.bind(list);
        }
    }
}
