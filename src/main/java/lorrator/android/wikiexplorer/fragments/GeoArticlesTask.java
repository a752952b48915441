/*
 * Fetches Wikipedia articles near a point and pins them on the fragment's map. Before the fetch,
 * on the UI thread, it clears the map, then either cancels when the device is offline or shades
 * the search circle and zooms to its centre. The background step downloads the JSON and parses it
 * into GeoArticle objects. Back on the UI thread, a null result opens the bug reporter, while a
 * list becomes markers and is stored in results.
 */
package lorrator.android.wikiexplorer.fragments;

import android.graphics.Color;
import android.os.AsyncTask;

import lorrator.android.wikiexplorer.R;
import lorrator.android.wikiexplorer.UiUtils;
import lorrator.android.wikiexplorer.WikiLog;
import lorrator.android.wikiexplorer.article.Downloader;
import lorrator.android.wikiexplorer.bugreport.BugReportSender;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeoArticlesTask extends AsyncTask<Object, Object, Object>
{
	final NearbyFragment fragment;
	final String languageCode;
	private final double latitude;
	private final double longitude;
	private final int radius;
	/**
	 * Set only at the end of a successful onPostExecute and reset to null in onPreExecute, so it
	 * stays null while a search is running or after a failure.
	 */
	ArrayList<GeoArticle> results;

	public GeoArticlesTask(NearbyFragment fragment, String languageCode, double latitude, double longitude, int radius)
	{
		super();
		this.fragment = fragment;
		this.languageCode = languageCode;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		WikiLog.info("Created a new getGeoArticlesTask\r\nlanguageCode:%s\r\nlatitude:%s\r\nlongitude:%s\r\nradius:%s", languageCode, latitude, longitude, radius);
	}

	@Override
	protected Object doInBackground(Object... arg0)
	{
		// The language code picks the Wikipedia host, latitude, longitude and radius in metres
		// come from the constructor, and %7C is the encoded pipe that separates values.
		final String url = "https://" + languageCode + ".m.wikipedia.org/w/api.php?format=json&action=query&colimit=max&prop=pageimages%7Ccoordinates&pithumbsize=580&pilimit=50&generator=geosearch&ggscoord=" + latitude + "%7C" + longitude + "&ggsradius=" + radius + "&ggsnamespace=0&ggslimit=5000";
		WikiLog.info("getGeoArticlesTask, downloading %s", url);
		// Articles parsed before a failure are still returned
		ArrayList<GeoArticle> list = null;
		try
		{
			String contents = Downloader.download(url);
			JSONObject json = new JSONObject(contents);
			if (json.has("query"))
			{
				JSONObject query = json.getJSONObject("query");
				JSONObject pages = query.getJSONObject("pages");

				String title, thumbnailUrl;
				double latitude, longitude;
				Iterator<String> keys = pages.keys();
				while (keys.hasNext())
				{
					JSONObject article = pages.getJSONObject(keys.next());
					title = article.getString("title");
					// A page without a thumbnail gets a null thumbnail address instead of causing
					// a failure.
					thumbnailUrl = article.has("thumbnail") ? article.getJSONObject("thumbnail").getString("source") : null;
					JSONArray coordinates = article.getJSONArray("coordinates");
					// Only pages with at least one coordinate become GeoArticles, and only the
					// first pair is used; the list is created lazily, so a reply with no usable
					// page returns null, which onPostExecute treats as a failure.
					if (coordinates != null && coordinates.length() > 0)
					{
						JSONObject coordinate = coordinates.getJSONObject(0);
						latitude = coordinate.getDouble("lat");
						longitude = coordinate.getDouble("lon");
						GeoArticle item = new GeoArticle(this, title, thumbnailUrl, latitude, longitude);
						if (list == null)
							list = new ArrayList<>();
						list.add(item);
					}
				}
			}
			else
			{
				WikiLog.info("The query returned no results.");
				// A reply with no query key returns an empty list rather than null, so
				// onPostExecute adds no markers and shows no bug report.
				return new ArrayList<GeoArticle>();
			}
		}
		catch (Exception e)
		{
			WikiLog.error("An exception occurred while getting nearby articles.\r\nReason:%s", e);
			e.printStackTrace();
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result)
	{
		super.onPostExecute(result);
		// Null means the download or parse failed before any article was kept; the bug reporter
		// needs the section listener, so nothing is shown without one.
		if (result == null && fragment.sectionListener != null)
		{
			WikiLog.error("Showing the bug reporter");
			BugReportSender.sendReport(fragment.activity.getSupportActionBar().getThemedContext(), fragment.sectionListener, true, fragment.getView());
		}
		else if (result != null && result instanceof ArrayList<?>)
		{
			ArrayList<GeoArticle> list = (ArrayList<GeoArticle>)result;
			WikiLog.info("Successfully got %s articles", list.size());
			for (GeoArticle article : list)
			{
				MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(article.getLatitude(), article.getLongitude())).title(article.title).flat(true);
				fragment.map.addMarker(markerOptions);
			}
			// Stored only after every marker has been added to the map.
			results = list;
		}
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		WikiLog.info("Clearing the map");
		// Cleared first so the list and markers from an earlier search never mix with this one.
		results = null;
		fragment.map.clear();
		if (!UiUtils.isDeviceOnline(fragment.activity))
		{
			WikiLog.info("The device is offline, aborting");
			UiUtils.showTitleDialog(fragment.activity, R.string.deviceMustBeOnline);
			// Once a task is cancelled, AsyncTask does not call onPostExecute, so no markers and
			// no bug report follow and the map stays cleared.
			cancel(true);
		}
		else
		{
			WikiLog.info("Highlighting the area of search circle");
			// The radius is in metres, the same value sent as the search radius; an alpha of 50
			// out of 255 keeps the map visible under the blue fill.
			CircleOptions circleOptions = new CircleOptions().center(new LatLng(latitude, longitude)).radius(radius).strokeWidth(0).fillColor(Color.argb(50, 0, 0, 220));
			fragment.map.addCircle(circleOptions);
			// Zoom level 10 centres the camera on the searched point whatever the radius is.
			CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 10);
			fragment.map.animateCamera(update);
		}
	}
}
