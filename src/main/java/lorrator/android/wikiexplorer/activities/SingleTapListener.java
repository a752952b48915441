/*
 * Turns a confirmed single tap on the article into a full-screen toggle posted 200 ms later on the
 * content layout.
 */
package lorrator.android.wikiexplorer.activities;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
    final ReadArticleActivity activity;

    SingleTapListener(ReadArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Toggle full screen after a short delay.
        activity.contentLayout.postDelayed(new DelayedToggleRunnable(this), 200);
        // Returning the base listener's result means the tap is not reported as consumed.
        return super.onSingleTapConfirmed(e);
    }
}
