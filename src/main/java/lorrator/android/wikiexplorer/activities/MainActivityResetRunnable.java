package lorrator.android.wikiexplorer.activities;

/**
 * Helper class to reset the back pressed once logic.
 */
class MainActivityResetRunnable implements Runnable {

    final private MainActivity mainActivity;

    MainActivityResetRunnable(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        // Resetting the flag makes the next back press count as the first.
        this.mainActivity.backPressedOnce = false;
    }
}
