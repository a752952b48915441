/*
 * Action bar view holding a single spinner of languages from LanguageListAdapter. It starts on the
 * language saved under "search_language". When the user picks another, it writes that language's
 * code back to the same preference and shows its name in a toast, so later suggestion queries use
 * it. The ignoreSelection flag links the constructor to onItemSelected, so the selection made at
 * setup is not saved again.
 */
package lorrator.android.wikiexplorer.views;

import android.app.ActionBar;
import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import lorrator.android.wikiexplorer.article.WikiParser;
import lorrator.android.wikiexplorer.menu.Language;
import lorrator.android.wikiexplorer.menu.LanguageListAdapter;

public class LanguageSpinnerView extends LinearLayout implements MenuItemCompat.OnActionExpandListener, SearchView.OnCloseListener, AdapterView.OnItemSelectedListener {
    private MenuItem menuItem;
    private LanguageListAdapter languageAdapter;
    /**
     * True only between the constructor's own setSelection and the first selection callback, which
     * it swallows.
     */
    private boolean ignoreSelection;

    public LanguageSpinnerView(Context context) {
        super(context);
    }

    public LanguageSpinnerView(Context context, MenuItem item) {
        this(context);
        setOrientation(HORIZONTAL);

        // ActionBar.LayoutParams from android.app exists only from Honeycomb on, so older versions
        // keep the default layout params.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        }

        Spinner spinner = new Spinner(context);
        languageAdapter = new LanguageListAdapter(context);
        spinner.setAdapter(languageAdapter);
        spinner.setOnItemSelectedListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            spinner.setGravity(Gravity.BOTTOM);
        }

        menuItem = item;

        addView(spinner);
        MenuItemCompat.setOnActionExpandListener(item, this);

        // set initial value to what is in the preferences
        final String langCode = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("search_language", "en");

        // If the code is empty or its index falls outside the adapter, the flag stays false, and
        // the spinner's first automatic selection is saved and announced like a user pick.
        if(langCode != null && !langCode.isEmpty()) {
            int pos = languageAdapter.indexOfLanguage(langCode);

            if(pos >= 0 && pos < languageAdapter.getCount()) {
                spinner.setSelection(pos);
                ignoreSelection = true;
            }
        }
    }

    @Override
    public boolean onClose() {
        MenuItemCompat.collapseActionView(menuItem);
        return false;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Returning true lets the menu item expand, and the collapse handler below likewise lets
        // it collapse.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // put the language code into the settings (PreferenceManager)
        if(languageAdapter != null) {
            if(ignoreSelection) {
                ignoreSelection = false;
                return;
            }

            Object item = languageAdapter.getItem(position);

            if(item instanceof Language) {
                final Language language = (Language)item;
                final String langName = WikiParser.getLanguageName(language.getCode());
                // commit writes the preference synchronously, so a suggestion query made right
                // after already sees the new language.
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("search_language", language.getCode()).commit();

                Toast.makeText(getContext(), langName, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
