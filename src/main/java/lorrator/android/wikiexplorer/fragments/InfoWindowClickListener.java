package lorrator.android.wikiexplorer.fragments;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import lorrator.android.wikiexplorer.ArticleActions;

final class InfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {

	final NearbyFragment fragment;

	InfoWindowClickListener(final NearbyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Opens the article named by the marker title, in the language held by geoArticlesTask.
		ArticleActions.displayArticle(fragment.activity, fragment.geoArticlesTask.languageCode, marker.getTitle());
	}
}
