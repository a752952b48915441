/*
 * Handles a press on any dialog button, whatever index i arrives. It recreates the
 * ActionBarActivity passed in as dialog through App.recreateActivity, with true as the first
 * argument.
 */
package lorrator.android.wikiexplorer.activities;

import android.content.DialogInterface;
import android.support.v7.app.ActionBarActivity;

import lorrator.android.wikiexplorer.App;

class MainActivityDialogClickListener implements DialogInterface.OnClickListener {
    final private MainActivity mainActivity;
    final private ActionBarActivity dialog;

    MainActivityDialogClickListener(MainActivity mainActivity, ActionBarActivity dialog) {
        this.mainActivity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        App.recreateActivity(true, dialog);
    }
}
