/*
 * Answers a short tap on the nearby map with a brief instruction toast and starts no search;
 * searches start only from a long press, in NearbyMapLongClickListener.
 */
package lorrator.android.wikiexplorer.fragments;

import android.widget.Toast;

import lorrator.android.wikiexplorer.R;

import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.model.LatLng;

class NearbyMapClickListener implements OnMapClickListener
{
	final NearbyFragment fragment;

	NearbyMapClickListener(NearbyFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void onMapClick(LatLng latLng)
	{
		Toast.makeText(fragment.activity, R.string.nearbyClickInstructions, Toast.LENGTH_SHORT).show();
	}
}
