/*
 * Restarts an activity by finishing it and launching a fresh instance of the same class, after
 * first setting a result when one is given.
 */
package lorrator.android.wikiexplorer;

import android.app.Activity;
import android.content.Intent;

final class RestartActivityRunnable implements Runnable {
    final int resultCode;
    final Intent result;
    final Activity activity;

    RestartActivityRunnable(int resultCode, Intent result, Activity activity) {
        this.resultCode = resultCode;
        this.result = result;
        this.activity = activity;
    }

    @Override
    public void run() {
        // A result is set only for codes of 0 or more with a non-null intent; for example, 0 is
        // set and -1 is not.
        if (resultCode > -1 && result != null) {
            activity.setResult(resultCode, result);
        }

        // Restart the activity by finishing it and starting a new instance
        activity.finish();
        activity.startActivity((new Intent(activity, activity.getClass())));
    }
}
