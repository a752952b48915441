package lorrator.android.wikiexplorer.activities;

class ResetFlagRunnable implements Runnable {


    final WikiGridActivity activity;

    ResetFlagRunnable(WikiGridActivity activity) {
        this.activity = activity;
    }

    /**
     * Clears the grid activity's exit-pending flag (armed by the first back press) when run.
     */
    @Override
    public void run() {
        activity.exitPending = false;

    }
}
