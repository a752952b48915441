/*
 * Image loading callbacks that drive the progress dialog: it is shown when loading starts and
 * dismissed on failure or cancellation. After a successful load, ShowImageRunnable dismisses it.
 */
package lorrator.android.wikiexplorer;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class ImageDialogListener implements ImageLoadingListener {
    final ProgressDialog progressDialog;
    final ActionBarActivity activity;
    /**
     * The themed context from ImageHelper, used to build the image dialog.
     */
    final Context context;

    ImageDialogListener(ProgressDialog pd, ActionBarActivity activity, Context context) {
        this.progressDialog = pd;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Showing the bitmap is posted to the activity's UI thread, where ShowImageRunnable
        // dismisses the progress dialog.
        activity.runOnUiThread(new ShowImageRunnable(this, loadedImage));
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        progressDialog.show();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        // Only I/O errors show the must-be-online message; any other failure type just closes the
        // progress dialog.
        if (failReason.getType() == FailReason.FailType.IO_ERROR) {
            UiUtils.showTitleDialog(activity, R.string.deviceMustBeOnline);
        }
        progressDialog.dismiss();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        progressDialog.dismiss();
    }
}
