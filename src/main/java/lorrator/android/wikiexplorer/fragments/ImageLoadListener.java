/*
 * Image-loading callback for the place dialog's thumbnail. Only a completed load does anything: it
 * attaches zoom handling to the image and flips the view switcher to its second child. Started,
 * failed and cancelled loads are no-ops, so the switcher stays on its first child.
 */
package lorrator.android.wikiexplorer.fragments;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ViewSwitcher;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

import lorrator.android.wikiexplorer.views.ScalingImageView;

final class ImageLoadListener implements ImageLoadingListener {

	final NearbyFragment fragment;
	final ScalingImageView imageView;
	final ViewSwitcher imageSwitcher;

	ImageLoadListener(final NearbyFragment fragment, final ScalingImageView image, final ViewSwitcher layout) {
		this.fragment = fragment;
		this.imageView = image;
		this.imageSwitcher = layout;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {}

	@Override
	public void onLoadingStarted(String imageUri, View view) {}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// update() makes the attacher take in the bitmap that was just set on the view.
		new PhotoViewAttacher(imageView).update();
		// Index 1 is the switcher's second child; index 0 stays shown until this point.
		imageSwitcher.setDisplayedChild(1);
	}
}
