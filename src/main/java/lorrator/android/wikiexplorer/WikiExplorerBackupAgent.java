/*
 * Android backup agent that backs up the shared preferences file named
 * lorrator.android.wikiexplorer_preferences and the WikiExplorerDb database file through the
 * platform backup helpers. FileBackupHelper resolves names against the files directory, so
 * "../databases/" reaches the app's databases folder. onCreate, onBackup and onRestore each run
 * inside WikiDatabaseHelper.lock, so the file is not copied or replaced while other code holding
 * that lock uses it. The keys "prefs" and "WikiExplorerDb" tag each helper's data, so restoring
 * existing backups depends on them staying the same.
 */
package lorrator.android.wikiexplorer;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.os.ParcelFileDescriptor;

import lorrator.android.wikiexplorer.localdb.WikiDatabaseHelper;

import java.io.IOException;

public class WikiExplorerBackupAgent extends BackupAgentHelper {


    // Allocate the helpers and add them to the backup agent
    @Override
    public void onCreate() {

        // Synchronise access to the database
        synchronized (WikiDatabaseHelper.lock) {
            super.onCreate();

            SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(
                    this,
                    "lorrator.android.wikiexplorer_preferences"
            );

            addHelper("prefs", helper);

            FileBackupHelper dbHelper = new FileBackupHelper(this, "../databases/WikiExplorerDb");
            addHelper("WikiExplorerDb", dbHelper);
        }
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState,
                         BackupDataOutput    data,
                         ParcelFileDescriptor newState)
            throws IOException {

        // Synchronise access to the database

        synchronized (WikiDatabaseHelper.lock)
        {
            super.onBackup(oldState, data, newState);
        }
    }



    // Restores the backup data
    @Override
    public void onRestore(BackupDataInput    data,
                          int                appVersionCode,
                          ParcelFileDescriptor newState)
            throws IOException {
        // Synchronise access to the database
        synchronized (WikiDatabaseHelper.lock) {
            super.onRestore(data, appVersionCode, newState);
        }

    }



}
