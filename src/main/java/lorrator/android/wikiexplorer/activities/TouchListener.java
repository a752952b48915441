package lorrator.android.wikiexplorer.activities;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
* Passes touches on the content to the gesture detector.
*/
class TouchListener implements View.OnTouchListener {
    final ReadArticleActivity activity;
    final GestureDetector gestureDetector;

    TouchListener(ReadArticleActivity activity, GestureDetector gestureDetector) {
        this.activity = activity;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Taps reach the gesture detector only while fullScreenPreferred is set. Otherwise a single
        // tap does not toggle full screen.
        if (activity.fullScreenPreferred) {
            gestureDetector.onTouchEvent(event);
        }
        // Don't consume the event.
        return false;
    }
}
