/*
 * Serves search suggestions by querying the Wikipedia opensearch API for the language stored under
 * "search_language" and turning the matching titles into suggestion rows with mobile-site article
 * URLs. Only query does work; insert, update, delete and getType return 0 or null. Raw responses
 * are kept in a static map keyed by request URL, so a repeated query in the same language skips
 * the network.
 */
package lorrator.android.wikiexplorer.providers;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;

import lorrator.android.wikiexplorer.article.Downloader;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;

public class WikipediaSearchProvider extends ContentProvider {
    public static final Uri suggestionsUri = Uri.parse("content://lorrator.android.wikiexplorer.search_ac");
    /**
     * Created on the first query and shared by every instance in the process; no entry is ever
     * removed.
     */
    private static HashMap<String, String> searchCache;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = null;

        try {
            final String langCode = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("search_language", "en");
            cursor = new MatrixCursor(new String[]{BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_INTENT_DATA, SearchManager.SUGGEST_COLUMN_SPINNER_WHILE_REFRESHING});

            // selectionArgs[0] carries the typed text; if it is missing, the exception is caught
            // and the still empty cursor is returned.
            final String requestUrl = "https://" + langCode + ".wikipedia.org/w/api.php?action=opensearch&limit=10&namespace=0&format=json&search=" + URLEncoder.encode(selectionArgs[0], "UTF-8");

            if(searchCache == null) {
                searchCache = new HashMap<String, String>();
            }

            String response;

            // responses are cached per request URL
            if(searchCache.containsKey(requestUrl)) {
                response = searchCache.get(requestUrl);
            } else {
                response = Downloader.download(requestUrl);
                searchCache.put(requestUrl, response);
            }

            JSONArray resultArray = new JSONArray(response);
            // Opensearch answers with an array whose second element lists the matching titles.
            JSONArray searchResults = resultArray.getJSONArray(1);
            int max = searchResults.length();

            for (int i = 0; i < max; i++) {
                final String title = searchResults.getString(i);
                final String titleUrl = title.replace(" ", "_");
                cursor.addRow(new String[] { String.valueOf(i), title, "http://" + langCode + ".m.wikipedia.org/wiki/" + URLEncoder.encode(titleUrl, "utf-8"), "true" });
            }
        } catch(Exception e) {
            // A network or JSON failure is only logged, and any rows added before it stay in the
            // cursor.
            e.printStackTrace();
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
