/*
 * On OK, reads the EditText's current text, logs it, and passes it as a String to the callback. If
 * getText() returns null, the callback is not called. Cancel never reaches this class.
 */
package lorrator.android.wikiexplorer;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

final class TextInputListener implements DialogInterface.OnClickListener {

    final EditText input;
    final TextInputCallback listener;

    TextInputListener(EditText input, TextInputCallback listener) {
        this.input = input;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Editable s = input.getText();
        if (s != null) {
            WikiLog.info("User entered %s", s);
            listener.onTextEntered(s.toString());
        }
    }
}
