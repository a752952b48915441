package lorrator.android.wikiexplorer.fragments;

import android.content.DialogInterface;

import lorrator.android.wikiexplorer.views.ScalingImageView;

final class CancelImageListener implements DialogInterface.OnCancelListener {

	final NearbyFragment f;
	final com.c.a.b.g imageLoader;
	final ScalingImageView imageView;

	CancelImageListener(final NearbyFragment fragment, final com.c.a.b.g loader, final ScalingImageView image) {
		this.f = fragment;
		this.imageLoader = loader;
		this.imageView = image;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		imageLoader.a(imageView);
	}
}
