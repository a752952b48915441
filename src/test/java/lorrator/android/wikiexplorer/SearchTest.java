/*
 * Robolectric tests of search in MainActivity and ReadArticleActivity: searching from the
 * action-bar search bar, searching at launch through an ACTION_SEARCH intent, the no-hits and
 * offline outcomes, system search suggestions, and a search started from the reader. The nested
 * shadow replaces SearchManager.getSearchableInfo for every test in the class through @Config, so
 * the search view and getSuggestions both see the manifest's searchable metadata. Results are
 * found by the fragment tag "search:" plus the query, and their ViewSwitcher is polled until child
 * 1 shows. Robolectric records started activities instead of launching them, so tests take each
 * intent with getNextStartedActivity and hand it back through a reflective onNewIntent call.
 */
package lorrator.android.wikiexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import lorrator.android.wikiexplorer.activities.MainActivity;
import lorrator.android.wikiexplorer.activities.ReadArticleActivity;
import lorrator.android.wikiexplorer.menu.LanguageListAdapter;
import lorrator.android.wikiexplorer.views.SearchSpinnerView;

/** Search and suggestions on the Wikipedia stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchTest.Searchable.class)
public class SearchTest {

    /** Robolectric's SearchManager has no searchable configurations: read the manifest's, as Android does. */
    @Implements(SearchManager.class)
    public static class Searchable {
        /**
         * Looks up the activity's ActivityInfo with GET_META_DATA so its meta-data bundle is
         * filled, then lets SearchableInfo.getActivityMetaData parse the searchable configuration
         * from it; getActivityInfo throws NameNotFoundException for a component the manifest does
         * not declare.
         */
        @Implementation
        protected SearchableInfo getSearchableInfo(ComponentName name) throws Exception {
            // The application's package manager answers for any component in the package,
            // whichever activity asks.
            Context app = RuntimeEnvironment.getApplication();
            return SearchableInfo.getActivityMetaData(app, app.getPackageManager().getActivityInfo(name, PackageManager.GET_META_DATA), 0);
        }
    }

    /** Starts MainActivity on an ACTION_SEARCH intent and waits for the results screen to finish loading. */
    private static View searchAtStart(String query) {
        // Must run before the activity is built, because the activity handles the search intent
        // during setup and the results fragment already exists when results() looks it up.
        TestWikipedia.useIn(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
        // setup() drives the activity through create, start, resume and visible, so the fragment
        // for the query is attached before the lookup.
        return results(Robolectric.buildActivity(MainActivity.class, intent).setup().get(), query);
    }

    private static View results(MainActivity main, String query) {
        // The tag repeats the exact query string, so a query that differs in case or spacing finds
        // no fragment and the lookup fails with a NullPointerException.
        ViewSwitcher screen = (ViewSwitcher) main.getSupportFragmentManager().findFragmentByTag("search:" + query).getView();
        // Child 1 counts as loaded; waitFor keeps running the main looper, sleeping 20 ms between
        // checks, and fails after twenty seconds.
        TestApp.waitFor(() -> screen.getDisplayedChild() == 1);
        return screen;
    }

    @Test
    public void libraryBarSearchListsTitlesAndSnippetsAndOpensArticle() throws Exception {
        MainActivity main = TestApp.startMain();
        MenuItem item = shadowOf(main).getOptionsMenu().findItem(R.id.menu_search);
        // Expanding the search item is what puts its action view, the SearchSpinnerView, into use.
        item.expandActionView();
        SearchSpinnerView bar = (SearchSpinnerView) item.getActionView();
        Spinner languages = bar.getLanguageSpinnerView();
        // The spinner and its drop-down take the bar's theme, as the search field does.
        TypedValue barBackground = new TypedValue(), spinnerBackground = new TypedValue();
        // With resolveRefs set to true, data holds the final colour rather than a reference, so
        // the two values compare the colours the two contexts actually draw with.
        bar.getSearchView().getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, barBackground, true);
        languages.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, spinnerBackground, true);
        assertEquals(barBackground.data, spinnerBackground.data);
        // AdapterView reports a selection change through a posted callback, so the idle below is
        // what delivers the "de" choice to the bar before the query is submitted.
        languages.setSelection(((LanguageListAdapter) languages.getAdapter()).indexOfLanguage("de"));
        TestApp.idle();
        // Submitting makes the search view start an ACTION_SEARCH activity, which Robolectric only
        // records.
        bar.getSearchView().setQuery("Rhein", true);

        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        // Delivers the recorded intent to the running MainActivity, as Android does for an intent
        // that reaches an existing instance.
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ClassParameter.from(Intent.class, search));
        ListView list = (ListView) results(main, "Rhein").findViewById(android.R.id.list);
        assertEquals(main.getString(R.string.search), main.getActionBar().getTitle());
        // Building row 0 directly through the adapter with no convertView avoids having to measure
        // and lay out the list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Rhein", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        String snippet = ((TextView) row.findViewById(android.R.id.text2)).getText().toString();
        // The snippet must mention the query and contain no '<', so any tags have been removed
        // from the text shown.
        assertTrue(snippet, snippet.contains("Rhein") && !snippet.contains("<"));
        // The theme's search-result appearance: a dark snippet on the light list, the title in blue.
        assertTrue(Color.luminance(((TextView) row.findViewById(android.R.id.text2)).getCurrentTextColor()) < 0.5f);
        // Color.rgb(0, 153, 204) is the opaque colour 0xFF0099CC.
        assertEquals(Color.rgb(0, 153, 204), ((TextView) row.findViewById(android.R.id.text1)).getCurrentTextColor());

        // A null view still reaches the list's item click listener, with position 0 and id 0.
        list.performItemClick(null, 0, 0);
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadArticleActivity.class.getName(), read.getComponent().getClassName());
        // The language picked in the spinner, not the app default, travels with the article
        // intent.
        assertEquals("de", read.getStringExtra("ARTICLE_LANGUAGE"));
        assertEquals("Rhein", read.getStringExtra("ARTICLE_TITLE"));
    }

    @Test
    public void searchWithoutHitsShowsQueryInEmptyView() {
        // A query for which no hits are expected, so the results screen finishes in its empty
        // state.
        View screen = searchAtStart("xylophone");
        View empty = screen.findViewById(android.R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The empty view shows the query wrapped in single quotes: xylophone appears as
        // 'xylophone'.
        assertEquals("'xylophone'", ((TextView) empty.findViewById(R.id.query)).getText().toString());
    }

    @Test
    public void offlineSearchShowsMustBeOnlineDialog() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network info the app sees the device as offline before the search starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        searchAtStart("Basel");
        // getLatestAlertDialog returns the most recently created alert dialog and is null if none
        // was shown, which fails here with a NullPointerException.
        assertEquals(app.getString(R.string.deviceMustBeOnline), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void suggestionsAreOpensearchTitlesWithArticleUrls() {
        MainActivity main = TestApp.startMain();
        SearchManager manager = (SearchManager) main.getSystemService(Context.SEARCH_SERVICE);
        // getSuggestions queries the suggestion provider named in the shadowed searchable info,
        // appending the typed text "Lake".
        Cursor rows = manager.getSuggestions(manager.getSearchableInfo(main.getComponentName()), "Lake");
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("Lake Constance", rows.getString(rows.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        String url = rows.getString(rows.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA));
        // The intent data carries the article address, with the title's space turned into an
        // underscore: "Lake Constance" becomes "Lake_Constance".
        assertEquals("http://en.m.wikipedia.org/wiki/Lake_Constance", url);

        // A picked suggestion comes back as the searchable's VIEW intent and opens the article
        Intent picked = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
        // Builds the intent Android sends when a suggestion is picked, a VIEW with the row's
        // intent data, and delivers it to the running activity.
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ClassParameter.from(Intent.class, picked));
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadArticleActivity.class.getName(), read.getComponent().getClassName());
        // Unlike the search-result path, which passes "Rhein" as it is, this title arrives in its
        // URL form with the underscore.
        assertEquals("Lake_Constance", read.getStringExtra("ARTICLE_TITLE"));
    }

    @Test
    public void searchFromTheReaderLandsOnTheResults() {
        Intent search = new Intent(RuntimeEnvironment.getApplication(), ReadArticleActivity.class)
                .setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Basel");
        // Only create() runs: the reader is expected to forward the search and finish inside
        // onCreate, with no start or resume.
        ReadArticleActivity reader = Robolectric.buildActivity(ReadArticleActivity.class, search).create().get();
        assertTrue(reader.isFinishing());
        Intent forwarded = shadowOf(reader).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), forwarded.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEARCH, forwarded.getAction());
        assertEquals("Basel", forwarded.getStringExtra(SearchManager.QUERY));
    }
}
