/*
 * Restores the backup picked in a dialog, after first wiping data if the checkbox is ticked.
 */
package lorrator.android.wikiexplorer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import java.io.File;
import java.util.HashMap;

final class RestoreBackupListener implements DialogInterface.OnClickListener {

    final HashMap backups;
    final CheckBox wipeDataBox;
    final Activity activity;

    RestoreBackupListener(HashMap backups, CheckBox wipeDataBox, Activity activity) {
        this.backups = backups;
        this.wipeDataBox = wipeDataBox;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Row i indexes the map's key set in its iteration order, so the dialog must list the
        // backups in that same order. Values are File objects.
        Object fileName = backups.keySet().toArray()[i];
        File backupFile = (File) backups.get(fileName);
        if (wipeDataBox.isChecked()) {
            DbBackupHelper.wipeData(activity, false, false);
        }
        // The checkbox state is also passed to the restore. Only a successful restore recreates
        // the activity, which returns RESULT_CANCELED with theme_change set to true.
        if (DbBackupHelper.restoreDbFile(activity, backupFile, wipeDataBox.isChecked())) {
            Intent result = new Intent();
            result.putExtra("theme_change", true);
            App.recreateActivityWithResult(true, activity, Activity.RESULT_CANCELED, result);
        }
    }
}
