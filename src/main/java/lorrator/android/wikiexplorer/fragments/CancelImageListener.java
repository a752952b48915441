/*
 * Cancel listener for the place dialog that stops the pending thumbnail load aimed at that
 * dialog's image view, so no late load writes into a closed dialog.
 */
package lorrator.android.wikiexplorer.fragments;

import android.content.DialogInterface;

import lorrator.android.wikiexplorer.views.ScalingImageView;

final class CancelImageListener implements DialogInterface.OnCancelListener {

	final NearbyFragment fragment;
	/**
	 * This is the same loader instance that started the display, so the cancel reaches that task.
	 */
	final com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	final ScalingImageView imageView;

	CancelImageListener(final NearbyFragment fragment, final com.nostra13.universalimageloader.core.ImageLoader loader, final ScalingImageView image) {
		this.fragment = fragment;
		this.imageLoader = loader;
		this.imageView = image;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		imageLoader.cancelDisplayTask(imageView);
	}
}
