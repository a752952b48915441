/*
 * Action bar view that places a language spinner and a SearchView side by side for one collapsible
 * menu item. The spinner starts on the language saved under "search_language". A newly picked code
 * is written back to that preference, with a toast naming it, and the suggestion provider reads it
 * on its next query. Expanding the menu item opens the search field, and closing the search field
 * collapses the menu item again.
 */
package lorrator.android.wikiexplorer.views;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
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

public class SearchSpinnerView extends LinearLayout implements MenuItemCompat.OnActionExpandListener, SearchView.OnCloseListener, AdapterView.OnItemSelectedListener {
    private Spinner languageSpinner;
    private SearchView searchView;
    private MenuItem menuItem;
    private LanguageListAdapter languageAdapter;
    /**
     * Set when the constructor preselects the saved language, so the selection callback that
     * follows is skipped instead of rewriting the same value.
     */
    private boolean ignoreSelection;

    public SearchSpinnerView(Context context) {
        super(context);
    }

    public SearchSpinnerView(Context context, MenuItem item) {
        this(context);
        setOrientation(HORIZONTAL);
        // These are support library layout params, so no API level check is needed here.
        setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

        languageSpinner = new Spinner(context);
        languageAdapter = new LanguageListAdapter(context);
        languageSpinner.setAdapter(languageAdapter);
        languageSpinner.setOnItemSelectedListener(this);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            languageSpinner.setGravity(Gravity.BOTTOM);
        }

        searchView = new SearchView(context);
        searchView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

        menuItem = item;

        addView(languageSpinner);
        addView(searchView);
        // Registered here so that onClose can collapse the menu item when the user closes the
        // search field.
        searchView.setOnCloseListener(this);
        MenuItemCompat.setOnActionExpandListener(item, this);

        // set initial value to what is in the preferences
        final String langCode = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("search_language", "en");

        if(langCode != null && !langCode.isEmpty()) {
            int pos = languageAdapter.indexOfLanguage(langCode);

            // The range check keeps a bad index away from the spinner; when it fails, no
            // preselection happens and the first automatic selection is treated like a user pick.
            if(pos >= 0 && pos < languageAdapter.getCount()) {
                languageSpinner.setSelection(pos);
                ignoreSelection = true;
            }
        }
    }

    @Override
    public boolean onClose() {
        MenuItemCompat.collapseActionView(menuItem);
        // Returning false leaves the SearchView's own close handling in place.
        return false;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Opens the search field expanded instead of as an icon whenever the menu item expands.
        searchView.setIconified(false);
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        return true;
    }

    public Spinner getLanguageSpinnerView() {
        return languageSpinner;
    }

    public SearchView getSearchView() {
        return searchView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // put the language code into the settings (PreferenceManager)
        if(languageAdapter != null) {
            // Clearing the flag first means only one callback is ever skipped.
            if(ignoreSelection) {
                ignoreSelection = false;
                return;
            }

            Object item = languageAdapter.getItem(position);

            if(item instanceof Language) {
                final Language language = (Language)item;
                final String langName = WikiParser.getLanguageName(language.getCode());
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("search_language", language.getCode()).commit();

                Toast.makeText(getContext(), langName, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
