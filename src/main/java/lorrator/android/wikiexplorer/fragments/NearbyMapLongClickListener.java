/*
 * Starts a nearby-article search at the long-pressed map point, after first giving the fragment a
 * chance to show its promo.
 */
package lorrator.android.wikiexplorer.fragments;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.GoogleMap.OnMapLongClickListener;
import com.google.android.gms.maps.model.LatLng;

class NearbyMapLongClickListener implements OnMapLongClickListener
{
	final NearbyFragment fragment;

	NearbyMapLongClickListener(NearbyFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void onMapLongClick(LatLng latLng)
	{
		fragment.showPlacesPromo();

		// Cancelling the running task first stops an older search from adding markers after the
		// new search has cleared the map.
		if (fragment.geoArticlesTask != null)
			fragment.geoArticlesTask.cancel(true);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(fragment.activity);
		String languageCode = sp.getString("search_language", "en");
		// The language comes from the search_language preference, defaulting to en, and the radius
		// is 10000 metres.
		fragment.geoArticlesTask = new GeoArticlesTask(fragment, languageCode, latLng.latitude, latLng.longitude, 10000);
		fragment.geoArticlesTask.execute();
	}
}
