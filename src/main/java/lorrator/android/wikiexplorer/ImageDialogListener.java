package lorrator.android.wikiexplorer;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.app.g;
import android.view.View;

import com.c.a.b.a.d;

final class ImageDialogListener implements d {
    final ProgressDialog progressDialog;
    final g activity;
    final Context context;

    ImageDialogListener(ProgressDialog pd, g activity, Context context) {
        this.progressDialog = pd;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        // The dialog is built through runOnUiThread, so this callback may arrive on any thread.
        activity.runOnUiThread(new ShowImageRunnable(this, loadedImage));
    }

    @Override
    public void a(String imageUri, View view) {
        // The progress dialog appears only once loading has started.
        progressDialog.show();
    }

    @Override
    public void a(String imageUri, View view, com.c.a.b.a.a_2 failReason) {

        // Only IO errors produce a message to the user. All other failures just close the progress
        // dialog.
        if (failReason.a() == com.c.a.b.a.b_2.IO_ERROR) {
            UiUtils.showTitleDialog(activity, R.string.deviceMustBeOnline);
        }
        progressDialog.dismiss();
    }

    @Override
    public void b(String imageUri, View view) {
        // This remaining callback also only closes the progress dialog.
        progressDialog.dismiss();
    }
}
