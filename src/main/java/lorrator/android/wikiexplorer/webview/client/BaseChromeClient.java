package lorrator.android.wikiexplorer.webview.client;

import android.webkit.WebChromeClient;

/**
 * Custom and common WebChromeClient implementation, currently
 * only used for monitoring the progress
 */
public class BaseChromeClient extends WebChromeClient {

    /**
     * Constructor
     */
    public BaseChromeClient() {
        // Adds no behaviour beyond WebChromeClient; subclasses override what they need.
        super();
    }
}
