/*
 * Lets the user zoom an image between 1x and 4x with two fingers, drag it while zoomed, and double
 * tap to return to the fitted view. The view starts in FIT_CENTER. The first pinch or drag copies
 * the fitted image matrix into its own matrix and switches to MATRIX mode, and later gestures post
 * changes onto that matrix. scale tracks the total zoom so the limits can be kept. A double tap
 * resets scale and goes back to FIT_CENTER, so the next gesture starts again from the fitted
 * image.
 */
package com.welnevex.wuliu.dingdanguanli;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Image view for ShowPicture: pinch to zoom (1x to 4x), drag to move, double tap to reset.
 */
public class ZoomImageView extends AppCompatImageView {

    /**
     * Working matrix, used only in MATRIX mode. toMatrix seeds it from the fitted image before the
     * first change.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Total zoom relative to the fitted image, held within 1 to 4 by onScale.
     */
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float f = detector.getScaleFactor();
                // Clamp the new total, then recompute f as the step that actually reaches it. For
                // example, at scale 3.5 with factor 1.5 the target is min(4, 5.25) = 4, so f
                // becomes 4 / 3.5 ≈ 1.14.
                float target = Math.max(1f, Math.min(4f, scale * f));
                f = target / scale;
                scale = target;
                // Must run before postScale: on the first pinch the fitted matrix is loaded first,
                // so the zoom builds on what was shown.
                toMatrix();
                // Scaling about the pinch focus keeps the point between the fingers in place.
                matrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At 1x the image stays fitted and drags are swallowed. dx and dy are distances
                // already scrolled, so they are negated to move the image with the finger.
                if (scale > 1f) {
                    toMatrix();
                    matrix.postTranslate(-dx, -dy);
                    setImageMatrix(matrix);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Leaving MATRIX mode is the whole reset. The stale matrix is overwritten by
                // toMatrix on the next gesture.
                scale = 1f;
                setScaleType(ScaleType.FIT_CENTER);
                return true;
            }
        });
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** Switches to matrix mode, starting from what FIT_CENTER showed. */
    private void toMatrix() {
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event. Returning true keeps the view receiving the rest of the
        // gesture after ACTION_DOWN.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
