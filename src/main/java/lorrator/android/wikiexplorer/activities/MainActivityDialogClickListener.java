package lorrator.android.wikiexplorer.activities;

import android.content.DialogInterface;

import lorrator.android.wikiexplorer.App;

class MainActivityDialogClickListener implements DialogInterface.OnClickListener {
    final private MainActivity mainActivity;
    final private android.support.v7.app.g dialog;

    MainActivityDialogClickListener(MainActivity mainActivity, android.support.v7.app.g dialog) {
        this.mainActivity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The button index is ignored; any click recreates through the dialog reference.
        App.recreateActivity(true, dialog);
    }
}
