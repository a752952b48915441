/*
 * Passes each dialog click unchanged to the wrapped listener; showPositiveDialog wraps its confirm
 * listener in it.
 */
package lorrator.android.wikiexplorer;

import android.content.DialogInterface;

final class ForwardingClickListener implements DialogInterface.OnClickListener {

    final DialogInterface.OnClickListener wrappedListener;

    ForwardingClickListener(DialogInterface.OnClickListener wrappedListener) {
        this.wrappedListener = wrappedListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        wrappedListener.onClick(dialog, which);
    }
}
