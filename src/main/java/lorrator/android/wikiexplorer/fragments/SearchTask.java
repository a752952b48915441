/*
 * Runs one Wikipedia search off the UI thread for SearchResultsFragment and fills the fragment's
 * list with the results. onPreExecute warns when the device is offline, marks the fragment busy
 * and clears the old adapter. doInBackground builds the request URL from the search language
 * preference, reads the JSON from the shared cache or the network, and turns each hit into a
 * SearchResult. onPostExecute installs the adapter if the fragment is still attached. The
 * fragment's activity, listView and queryText must already be set; onViewReady does this before
 * searching.
 */
package lorrator.android.wikiexplorer.fragments;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import lorrator.android.wikiexplorer.R;
import lorrator.android.wikiexplorer.UiUtils;
import lorrator.android.wikiexplorer.WikiLog;
import lorrator.android.wikiexplorer.article.Downloader;
import lorrator.android.wikiexplorer.menu.SearchResult;
import lorrator.android.wikiexplorer.menu.SearchResultsAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchTask extends AsyncTask {

    final SearchResultsFragment fragment;
    /**
     * Used for display and for lastQuery; the request itself is built from the first execute
     * argument.
     */
    final String query;

    SearchTask(final SearchResultsFragment fragment, final String query) {
        this.fragment = fragment;
        this.query = query;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Null arguments give a null result, which leaves the list empty in onPostExecute.
        if (objects == null) {
            return null;
        }

        WikiLog.info("Executing a search");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(fragment.activity);
        // Defaults to en when no language is chosen; the code becomes the subdomain, so de
        // searches de.wikipedia.org.
        String lang = prefs.getString("search_language", "en");

        WikiLog.info("Search language is: " + lang);

        try {
            final List<SearchResult> results = new ArrayList<>();
            // The request URL is also the cache key. The search term is URL-encoded as UTF-8,
            // e.g. "a b" becomes "a+b".
            final String requestUrl = "https://" + lang + ".wikipedia.org/w/api.php?action=query&list=search" +
                    "&srinfo=suggestion&srprop=snippet&format=json&srsearch=" +
                    URLEncoder.encode(objects[0].toString(), "UTF-8");

            // The cache is created on first use and shared by every task; nothing here removes
            // entries, so a repeated request in the same process skips the download.
            if (SearchResultsFragment.searchCache == null) {
                SearchResultsFragment.searchCache = new HashMap<String, String>();
            }

            // Parse the result
            String result;

            // Check the cache
            if (SearchResultsFragment.searchCache.containsKey(requestUrl)) {
                result = SearchResultsFragment.searchCache.get(requestUrl);
            }
            else {
                // Load the result and cache it
                result = Downloader.download(requestUrl);
                // The body is stored before parsing and keyed by the full URL, so the same term in
                // another language is cached separately.
                SearchResultsFragment.searchCache.put(requestUrl, result);
            }

            JSONObject response = new JSONObject(result);

            // The response must contain query.search; a missing key throws JSONException, which is
            // caught below and gives a null result.
            JSONObject queryObj = response.getJSONObject("query");
            JSONArray searchArray = queryObj.getJSONArray("search");

            int length = searchArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = searchArray.getJSONObject(i);
                String title = item.getString("title");
                // Each hit must have a title and a snippet; the snippet is passed on exactly as
                // returned.
                String snippet = item.getString("snippet");
                // Article links use the mobile host of the same language. The title is URI-encoded,
                // so "A?B" stays one path segment.
                String articleUrl = "https://" + lang + ".m.wikipedia.org/wiki/" + Uri.encode(title);
                results.add(new SearchResult(title, snippet, articleUrl));
            }

            return results;

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Reached only after an exception has been printed; the null result leaves the cleared
        // adapter in place.
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Results are dropped once the fragment is detached, being removed or not added, because
        // its views may no longer be shown.
        if (fragment.isDetached() || fragment.isRemoving() || !fragment.isAdded()) {
            return;
        }

        List<SearchResult> results = null;
        // Only an ArrayList, which is what doInBackground returns, counts as results; null or
        // anything else leaves the list cleared.
        if (result != null && result instanceof ArrayList) {
            results = (List<SearchResult>) result;
        }

        if (results != null) {
            // Show the results
            fragment.searchAdapter = new SearchResultsAdapter(fragment.activity, results);
            fragment.listView.setAdapter(fragment.searchAdapter);
        }

        if (fragment.searchMenuItem != null) {
            // Collapses the search field after each search finishes.
            fragment.searchMenuItem.collapseActionView();
        }

        // Save the last query
        fragment.lastQuery = query;

        // Busy is cleared whether or not results arrived, matching the setBusy(true) in
        // onPreExecute.
        fragment.setBusy(false);
    }

    @Override
    protected void onPreExecute() {
        // Being offline only shows a dialog; the search still goes ahead.
        if (UiUtils.isDeviceOnline(fragment.activity) == false) {
            UiUtils.showTitleDialog(fragment.activity, R.string.deviceMustBeOnline);
        }

        fragment.setBusy(true);

        // Show the query text
        fragment.queryText.setText(String.format("'%s'", query));
        // Clear the adapter
        fragment.searchAdapter = null;
        // Removing the adapter lets the empty view, with the new query text, show while the search
        // runs.
        fragment.listView.setAdapter(null);
    }
}
