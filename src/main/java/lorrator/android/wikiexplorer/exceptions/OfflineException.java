/*
 * A checked exception with no message or cause, only its type.
 */
package lorrator.android.wikiexplorer.exceptions;

public class OfflineException extends Exception {
    public OfflineException() {
        super();
    }
}
