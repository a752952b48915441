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

		if (fragment.wikiData != null)
			fragment.wikiData.cancel(true);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(fragment.activity);
		String languageCode = sp.getString("search_language", "en");
		fragment.wikiData = new GeoArticlesTask(fragment, languageCode, latLng.latitude, latLng.longitude, 10000);
		fragment.wikiData.execute();
	}
}
