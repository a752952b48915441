package lorrator.android.wikiexplorer;

import android.content.DialogInterface;
import android.widget.ImageView;

import com.c.a.b.g;

/**
 * Keeps the loader and the image view so cancelling the progress dialog can hand that same view
 * back to the loader.
 */
final class ImageCancelListener implements DialogInterface.OnCancelListener {
    final g imageLoader;
    final ImageView imageView;

    ImageCancelListener(g l, ImageView imageView) {
        this.imageLoader = l;
        this.imageView = imageView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        imageLoader.a(imageView);
    }
}
