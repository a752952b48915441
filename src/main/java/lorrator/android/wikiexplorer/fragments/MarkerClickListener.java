package lorrator.android.wikiexplorer.fragments;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

final class MarkerClickListener implements GoogleMap.OnMarkerClickListener {

	final NearbyFragment fragment;

	MarkerClickListener(final NearbyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// With no results yet, returns false and the map's default marker handling runs.
		if (fragment.geoArticlesTask.results != null) {
			GeoArticle place = null;
			// Markers are matched to results by title, so the first article with an equal title
			// wins. No match, or an empty list, leaves place null.
			for (int i = 0; i < fragment.geoArticlesTask.results.size(); i++) {
				if (fragment.geoArticlesTask.results.get(i).getTitle().equals(marker.getTitle())) {
					place = fragment.geoArticlesTask.results.get(i);
					break;
				}
			}
			if (place != null) {
				// Hue 128 degrees recolours the clicked marker so it differs from the default
				// ones.
				marker.setIcon(BitmapDescriptorFactory.defaultMarker(128.0F));
				fragment.showPlaceDialog(place);

				// Returning true consumes the click, so the default info window and camera move
				// are skipped.
				return true;
			}
		}

		return false;
	}
}
