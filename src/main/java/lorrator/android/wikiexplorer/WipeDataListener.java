/*
 * Wipes app data through DbBackupHelper when the dialog's confirm button is clicked, passing the
 * flags false and true.
 */
package lorrator.android.wikiexplorer;

import android.app.Activity;
import android.content.DialogInterface;

final class WipeDataListener implements DialogInterface.OnClickListener {

    final Activity activity;

    WipeDataListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        DbBackupHelper.wipeData(activity, false, true);
    }
}
