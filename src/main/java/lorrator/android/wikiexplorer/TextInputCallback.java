/*
 * Callback that receives the text a user confirms in a text input dialog.
 */
package lorrator.android.wikiexplorer;

public interface TextInputCallback {
    void onTextEntered(String text);
}
