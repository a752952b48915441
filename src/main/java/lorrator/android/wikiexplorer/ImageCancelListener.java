/*
 * Cancels the image loader's display task for the given ImageView when the progress dialog is
 * cancelled, stopping the pending load for that view.
 */
package lorrator.android.wikiexplorer;

import android.content.DialogInterface;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

final class ImageCancelListener implements DialogInterface.OnCancelListener {
    final ImageLoader imageLoader;
    final ImageView imageView;

    ImageCancelListener(ImageLoader imageLoader, ImageView imageView) {
        this.imageLoader = imageLoader;
        this.imageView = imageView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        imageLoader.cancelDisplayTask(imageView);
    }
}
