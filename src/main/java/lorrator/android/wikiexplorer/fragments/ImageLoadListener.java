package lorrator.android.wikiexplorer.fragments;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ViewSwitcher;

import lorrator.android.wikiexplorer.views.ScalingImageView;

final class ImageLoadListener implements com.c.a.b.a.d {

	final NearbyFragment f;
	final ScalingImageView imageView;
	final ViewSwitcher imageSwitcher;

	ImageLoadListener(final NearbyFragment fragment, final ScalingImageView image, final ViewSwitcher layout) {
		this.f = fragment;
		this.imageView = image;
		this.imageSwitcher = layout;
	}

	@Override
	public void b(String imageUri, View view) {}

	@Override
	public void a(String imageUri, View view) {}

	@Override
	public void a(String imageUri, View view, com.c.a.b.a.a_2 failReason) {}

	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {
		new c.a.a.a.c_2(imageView).i();
		// Switches to the second child once the bitmap has arrived.
		imageSwitcher.setDisplayedChild(1);
	}
}
