package lorrator.android.wikiexplorer.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class NavigateClickListener implements DialogInterface.OnClickListener {

	final NearbyFragment fragment;
	final GeoArticle place;

	NavigateClickListener(final NearbyFragment fragment, final GeoArticle geoPlace) {
		this.fragment = fragment;
		this.place = geoPlace;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Uses a geo URI with a query at 0,0 so the map app places a labelled pin. For example,
		// 59.9, 10.7 and title X give geo:0,0?q=59.9,10.7(X); the title is URI-encoded.
		final Intent intent = new Intent(Intent.ACTION_VIEW, 
				Uri.parse("geo:0,0?q=" + place.latitude + "," + place.longitude + "(" + Uri.encode(place.getTitle()) + ")"));
		fragment.startActivity(intent);
	}
}
