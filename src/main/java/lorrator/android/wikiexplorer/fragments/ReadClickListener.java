package lorrator.android.wikiexplorer.fragments;

import android.content.DialogInterface;

import lorrator.android.wikiexplorer.ArticleActions;

final class ReadClickListener implements DialogInterface.OnClickListener {

	final NearbyFragment fragment;
	final GeoArticle place;

	ReadClickListener(final NearbyFragment fragment, final GeoArticle geoPlace) {
		this.fragment = fragment;
		this.place = geoPlace;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The language is read from geoArticlesTask when the button is pressed, not when the dialog
		// was built.
		ArticleActions.displayArticle(fragment.activity, fragment.geoArticlesTask.languageCode, place.getTitle());
	}
}
