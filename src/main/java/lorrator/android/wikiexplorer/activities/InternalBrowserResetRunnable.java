package lorrator.android.wikiexplorer.activities;

/**
 * A resetter for the back pressed boolean feature of the internal browser.
 */
class InternalBrowserResetRunnable implements Runnable {

    final private InternalBrowserActivity browser;

    InternalBrowserResetRunnable(InternalBrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public void run() {
        // Clearing the flag makes the next back press count as the first one again.
        this.browser.backPressedOnce = false;
    }
}
