package lorrator.android.wikiexplorer.exceptions;

public class FeatureException extends Exception {
    public FeatureException() {
        super();
    }
}
