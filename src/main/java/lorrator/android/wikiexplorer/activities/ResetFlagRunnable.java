package lorrator.android.wikiexplorer.activities;

class ResetFlagRunnable implements Runnable {


    final WikiGridActivity activity;

    ResetFlagRunnable(WikiGridActivity activity) {
        this.activity = activity;
    }

    /**
     * Clears the busy flag on the grid activity when run.
     */
    @Override
    public void run() {
        activity.exitPending = false;

    }
}
