/*
 * Posted to the UI thread to tell the controller's listener that the speech action mode has
 * closed.
 */
package lorrator.android.wikiexplorer.tts;

final class CloseNotifier implements Runnable {
    final TtsController owner;

    CloseNotifier(TtsController owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.listener.onClosed();
    }
}
