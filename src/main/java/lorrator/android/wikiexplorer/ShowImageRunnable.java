/*
 * Shows a loaded bitmap in a translucent, title-less dialog with pinch zoom from
 * PhotoViewAttacher. The finally block dismisses the listener's progress dialog, even if building
 * the image dialog throws.
 */
package lorrator.android.wikiexplorer;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

class ShowImageRunnable implements Runnable {
    final ImageDialogListener listener;
    final Bitmap bitmap;

    ShowImageRunnable(ImageDialogListener listener, Bitmap bitmap) {
        this.listener = listener;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            Dialog dialog = new Dialog(listener.context, android.R.style.Theme_Translucent_NoTitleBar);
            ImageView image = new ImageView(listener.context);
            // Set a translucent background to dim the look of the
            // background image
            image.setBackgroundColor(Color.argb(128, 0, 0, 0));
            dialog.setContentView(image);
            image.setImageBitmap(bitmap);

            // Attach the view helper to the new image
            PhotoViewAttacher imgViewZoomEngine = new PhotoViewAttacher(image);
            // Runs after setImageBitmap so the attacher works from the newly set image.
            imgViewZoomEngine.update();

            dialog.show();
        } finally {
            listener.progressDialog.dismiss();
        }
    }
}
