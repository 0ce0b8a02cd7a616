/*
 * Displays a drawable through two matrices that are multiplied together. A base matrix fits the
 * drawable, centred, into the padded view. A supplementary matrix holds the user's zoom and pan on
 * top of it. Pinches scale the supplementary matrix within 1 to MAX_SCALE around the fingers.
 * Scrolls move it only while zoomed, and a double tap clears it. Every change goes through
 * updateImageMatrix, which first clamps the position with checkBounds and then sets base followed
 * by supplementary as the image matrix. A new drawable or a new view size rebuilds the base and
 * drops the zoom.
 */
package com.custom.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that shows its image fit to the view and lets the user zoom it with two fingers
 * (up to MAX_SCALE), move it while zoomed and go back to the fit size with a double tap.
 */
public class PhotoView extends ImageView {
    /**
     * Zoom bound relative to the fitted size: an X scale of 1 in mSuppMatrix means the image is
     * shown exactly fit.
     */
    private static final float MAX_SCALE = 3.0f;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Reused buffer holding the base followed by the supplementary matrix, handed to
     * setImageMatrix on every update.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private final float[] mMatrixValues = new float[9];

    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        super(context);
        // With the MATRIX scale type, ImageView draws through setImageMatrix instead of applying
        // its own scaling.
        setScaleType(ScaleType.MATRIX);

        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Clamps the factor so the product stays within 1 to MAX_SCALE. For example, a
                // scale of 2.5 with a factor of 1.5 would give 3.75, so the factor becomes 3 / 2.5
                // = 1.2 and the new scale is exactly 3.
                if (scale * factor < 1f) {
                    factor = 1f / scale;
                } else if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                }
                // postScale applies after the existing zoom and pan, around the focus point in
                // view coordinates, so the point under the fingers stays put until checkBounds
                // shifts the image.
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                updateImageMatrix();
                return true;
            }
        });

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At the fit size there is nothing to pan, so the scroll is left unconsumed.
                if (getScale() <= 1f) {
                    return false;
                }
                // distanceX and distanceY are the old position minus the new one, so negating them
                // moves the image along with the finger.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                updateImageMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // An identity supplementary matrix leaves only the base fit.
                mSuppMatrix.reset();
                updateImageMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before layout the width and height are 0 and resetMatrix keeps the base as identity, so
        // the fit is redone here once the size is known.
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event and their results are ignored; returning true keeps the
        // rest of the gesture coming to this view.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // keep the touches while zoomed, so that a parent pager does not turn the page
        if (getParent() != null) {
            // Re-evaluated on each event, so the parent can intercept again as soon as the zoom is
            // back to 1.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        }
        return true;
    }

    private float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        // Only MSCALE_X is read, which is enough because every postScale here uses the same factor
        // on both axes.
        return mMatrixValues[Matrix.MSCALE_X];
    }

    /**
     * Fits the drawable to the view (centred, aspect ratio kept) and drops the zoom.
     */
    private void resetMatrix() {
        mBaseMatrix.reset();
        mSuppMatrix.reset();

        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // When the drawable or the view has no size, the base stays identity.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER keeps the aspect ratio with the smaller of the two ratios and centres the
            // result: a 2000x1000 drawable in a 1000x1000 view is scaled by 0.5 to 1000x500 and
            // placed at y = 250.
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        updateImageMatrix();
    }

    private void updateImageMatrix() {
        // Must run before composing, because it adjusts mSuppMatrix itself.
        checkBounds();
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }

    /**
     * Keeps the zoomed image over the view: centred on a side smaller than the view, no gap on a larger one.
     */
    private void checkBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Matrix matrix = new Matrix(mBaseMatrix);
        matrix.postConcat(mSuppMatrix);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);

        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        float dx = 0;
        if (rect.width() <= viewWidth) {
            // Narrower than the view, so the image is centred: a width of 600 in a 1000 view with
            // left at 100 gives dx = 200 - 100 = 100.
            dx = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            // Wider than the view: a gap on the left pulls the left edge to 0, and a gap on the
            // right pushes the right edge to the view width.
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }

        float dy = 0;
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        mSuppMatrix.postTranslate(dx, dy);
    }
}
