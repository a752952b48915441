// Stand-in for PhotoView's zoom helper attached to an ImageView (uk.co.senab.photoview.PhotoViewAttacher).
// Attaching turns the view to ScaleType.MATRIX: the image is first fitted as the view's former scale
// type would fit it (FIT_START, FIT_END, FIT_XY, otherwise centred inside), then two fingers zoom
// it (1x to 4x) and one finger moves a zoomed image; a double tap goes back to the fitted image.
// update() fits the image again, e.g. after a new drawable was set. A new helper on the same view
// replaces the old one.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

public final class PhotoViewAttacher {

    /**
     * Zoom stops at 4x in this stub; the library's default maximum is 3x, with a middle step at
     * 1.75x.
     */
    private static final float MAX_SCALE = 4f;
    private static final Map<ImageView, PhotoViewAttacher> ATTACHED = new WeakHashMap<>();

    private final ImageView imageView;
    private final ImageView.ScaleType fitType;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private final View.OnLayoutChangeListener layoutListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        PhotoViewAttacher previous;
        synchronized (ATTACHED) {
            previous = ATTACHED.put(imageView, this);
        }
        ImageView.ScaleType current = imageView.getScaleType();
        if (previous != null) {
            imageView.removeOnLayoutChangeListener(previous.layoutListener);
            current = previous.fitType;
        }
        this.fitType = current == ImageView.ScaleType.MATRIX ? ImageView.ScaleType.FIT_CENTER : current;

        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        // A one-finger drag moves the image only while the finger is down; unlike the library,
        // this stub has no fling, so the image does not keep moving after release.
        gestureDetector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                        if (scaleDetector.isInProgress()) {
                            return false;
                        }
                        zoomMatrix.postTranslate(-dx, -dy);
                        apply();
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        zoomMatrix.reset();
                        apply();
                        return true;
                    }
                });
        layoutListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                update();
            }
        };

        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.addOnLayoutChangeListener(layoutListener);
        imageView.setOnTouchListener((v, event) -> {
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            return true;
        });
        update();
    }

    /** Fits the image into the view again and drops any zoom. */
    public void update() {
        zoomMatrix.reset();
        baseMatrix.reset();
        Drawable drawable = imageView.getDrawable();
        int viewWidth = viewWidth();
        int viewHeight = viewHeight();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF target = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(source, target, scaleToFit());
        }
        apply();
    }

    private Matrix.ScaleToFit scaleToFit() {
        switch (fitType) {
            case FIT_START:
                return Matrix.ScaleToFit.START;
            case FIT_END:
                return Matrix.ScaleToFit.END;
            case FIT_XY:
                return Matrix.ScaleToFit.FILL;
            default:
                return Matrix.ScaleToFit.CENTER;
        }
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        float applied = target / scale;
        zoomMatrix.postScale(applied, applied, focusX, focusY);
        apply();
    }

    /** Keeps the image from leaving the view (a zoomed one covers it) and shows it. */
    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float dx = correction(rect.left, rect.right, viewWidth());
            float dy = correction(rect.top, rect.bottom, viewHeight());
            if (dx != 0 || dy != 0) {
                zoomMatrix.postTranslate(dx, dy);
                drawMatrix.postTranslate(dx, dy);
            }
        }
        imageView.setImageMatrix(drawMatrix);
    }

    /** Returns the shift that keeps [start, end] inside [0, size], or covering it when longer. */
    private static float correction(float start, float end, int size) {
        if (size <= 0) {
            return 0;
        }
        boolean longer = end - start > size;
        if (longer ? start > 0 : start < 0) {
            return -start;
        }
        if (longer ? end < size : end > size) {
            return size - end;
        }
        return 0;
    }

    private int viewWidth() {
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private int viewHeight() {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }
}
