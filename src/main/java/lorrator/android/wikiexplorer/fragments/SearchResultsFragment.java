/*
 * Shows Wikipedia search results for a query passed in through the fragment arguments. onViewReady
 * reads the query, wires the list and its empty view, and starts a SearchTask. On completion the
 * task fills searchAdapter, listView and lastQuery, reading and writing these package fields
 * directly, and it shares the static searchCache. The options menu holds a search view prefilled
 * with the query, and clicking a result opens its article URL.
 */
package lorrator.android.wikiexplorer.fragments;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import lorrator.android.wikiexplorer.App;
import lorrator.android.wikiexplorer.ArticleActions;
import lorrator.android.wikiexplorer.UiUtils;
import lorrator.android.wikiexplorer.R;
import lorrator.android.wikiexplorer.WikiLog;
import lorrator.android.wikiexplorer.activities.MainActivity;
import lorrator.android.wikiexplorer.menu.SearchResult;
import lorrator.android.wikiexplorer.menu.SearchResultsAdapter;
import lorrator.android.wikiexplorer.views.SearchSpinnerView;

import java.util.HashMap;

public class SearchResultsFragment extends BaseFragment<LinearLayout>
        implements AdapterView.OnItemClickListener {

    // A static hashmap that caches search responses by request URL
    static HashMap<String, String> searchCache;

    // Query information gets saved here
    private String query;
    // Reference to the activity
    MainActivity activity;
    // The list view containing the search results
    ListView listView;
    // Reference to the search menu item
    SupportMenuItem searchMenuItem;
    // Reference to the adapter
    SearchResultsAdapter searchAdapter;
    // Reference to the query text view
    TextView queryText;
    // The last query that was submitted
    String lastQuery;

    public SearchResultsFragment() {
        super(R.layout.search_fragment);
        // Needed so that onCreateOptionsMenu is called and can install the search view.
        setHasOptionsMenu(true);
    }

    /**
     * Creates and returns a new instance of this fragment
     * @param query The query string
     * @return The new fragment
     */
    public static SearchResultsFragment newInstance(final String query) {
        final SearchResultsFragment fragment = new SearchResultsFragment();

        // Store the query
        final Bundle args = new Bundle();
        // Arguments survive fragment recreation, so onViewReady reads the query from here rather
        // than from a field.
        args.putString("query", query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewReady(Activity activity, LinearLayout root) {
        WikiLog.info("SearchFragment onReady");

        // Fails fast unless the host is a MainActivity, whose action bar and onFragmentChanged
        // this fragment uses.
        if (activity == null || !(activity instanceof MainActivity)) {
            throw new IllegalStateException("Expected a MainActivity!");
        }

        this.activity = (MainActivity) activity;
        this.activity.getSupportActionBar().setTitle(R.string.search);

        // Load the query...
        final String query = getArguments().getString("query");
        if (query != null) {
            WikiLog.info("Query: " + query);
        }

        this.query = query;

        // Load views...
        listView = (ListView) root.findViewById(android.R.id.list);

        ScrollView emptyView = (ScrollView) root.findViewById(android.R.id.empty);
        queryText = (TextView) emptyView.findViewById(R.id.query);
        // The query is quoted in the empty view, so abc shows as 'abc' and a search with no
        // results names what was searched.
        queryText.setText(String.format("'%s'", query));

        // Font...
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            // On Jelly Bean and older, Roboto Light is applied to the query text by hand.
            UiUtils.applyTypeface(queryText, UiUtils.getRobotoLightTypeface(activity));
        }

        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);

        // Attempt to reuse search results...
        if (lastQuery != null) {
            // SearchTask sets lastQuery when a search finishes, so a recreated view repeats the
            // most recent search instead of the argument query.
            WikiLog.info("Reusing the last query: " + lastQuery);
            search(lastQuery);
        }
        else {
            search(query);
        }
    }

    @Override
    public String getTitle() {
        return App.getAppContext().getString(R.string.search);
    }

    public void search(String query) {
        // Each call starts a new task; the query goes to the constructor for display and to
        // execute, where doInBackground builds the request from it.
        new SearchTask(this, query).execute(query);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_results_menu, menu);

        // Set up the search view
        searchMenuItem = (SupportMenuItem) menu.findItem(R.id.menu_search);

        // The search view is built only if the menu has the search item, and the super call is
        // made only in that case.
        if (searchMenuItem != null) {
            Context themedContext = getMainActivity().getSupportActionBar().getThemedContext();
            // The spinner view is created on the action bar's themed context and given the menu
            // item it belongs to.
            SearchSpinnerView searchView = new SearchSpinnerView(themedContext, searchMenuItem);
            searchMenuItem.setActionView(searchView);

            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            SearchView searchField = searchView.getSearchView();
            // Linking the host activity's searchable info sends submitted queries to that
            // activity's search handling.
            searchField.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            // Prefills the field with the argument query; false means no search is submitted.
            searchField.setQuery(query, false);

            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // When shown again, the activity learns which fragment is current, and the action bar
        // shows the search title with no subtitle.
        if (!hidden) {
            activity.onFragmentChanged(this);

            activity.getSupportActionBar().setTitle(R.string.search);
            activity.getSupportActionBar().setSubtitle(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks that come before any results exist, while the adapter is null, are ignored.
        if (searchAdapter == null || position > searchAdapter.getCount()) {
            return;
        }

        SearchResult result = (SearchResult) searchAdapter.getItem(position);
        String uri = result.getUrl();
        // Start viewing the article if a uri is specified
        if (uri != null) {
            WikiLog.info("A SearchResult was selected: " + uri);
            // The mobile article URL built by SearchTask is parsed and handed to the article
            // viewer.
            ArticleActions.displayArticleFromUri(activity, Uri.parse(uri));
        }
    }
}
