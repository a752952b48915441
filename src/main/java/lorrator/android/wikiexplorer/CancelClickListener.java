/*
 * Dialog button listener that cancels the dialog on click, so any OnCancelListener set on it also
 * runs.
 */
package lorrator.android.wikiexplorer;

import android.content.DialogInterface;

/**
 * Just a cancel listener...
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
