/*
 * Uses its own Matrix as the image matrix. fitToView sets the base fit, zoomBy scales around the
 * gesture focus, and drags translate. keepInBounds corrects each change before setImageMatrix
 * applies it. mScale tracks zoom relative to the fit, so it is reset together with the matrix
 * whenever the drawable or the view size changes. Every touch event goes to both detectors and
 * then to the drag handling.
 */
package com.yahoo.android.slideshow.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that fits its picture to the view and lets the user zoom it with a pinch or a
 * double tap (between 1x and 3x) and drag it around while zoomed.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;
    /**
     * Double tap toggles between states: from fitted it goes to 2x, and from any zoom it goes back
     * to 1x.
     */
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix mMatrix = new Matrix();
    private final PointF mLast = new PointF();
    /**
     * Zoom relative to the fitted size. zoomBy keeps it between MIN_SCALE and MAX_SCALE, and it
     * must stay in step with mMatrix.
     */
    private float mScale = MIN_SCALE;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The MATRIX scale type makes the view draw its picture with whatever matrix
        // setImageMatrix receives.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // For example, at 2.5x the target is 1x, so the factor is 1/2.5 = 0.4. At 1x the
                // target is 2x, so the factor is 2.
                float target = mScale > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE;
                zoomBy(target / mScale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Confirmed single taps become the view's click, so a click listener still fires
                // even though onTouchEvent consumes every event.
                return performClick();
            }
        });
    }

    /** True while the picture is shown larger than its fitted size. */
    public boolean isZoomed() {
        return mScale > MIN_SCALE;
    }

    /** Back to the fitted, centred picture. */
    public void resetZoom() {
        mScale = MIN_SCALE;
        fitToView();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The parent constructor may set a drawable before fields are initialised; onSizeChanged fits it later.
        if (mMatrix != null) {
            resetZoom();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so each size change discards the zoom and fits the
        // picture again.
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector runs first, so isInProgress is current when the move branch checks
        // it.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // mLast holds the previous pointer position. Each move translates by the change
                // since then.
                mLast.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves during a pinch are left to the scale gesture, and at 1x there is nothing
                // to drag. mLast still advances, so the next drag starts from the current point
                // without a jump.
                if (!mScaleDetector.isInProgress() && isZoomed()) {
                    mMatrix.postTranslate(event.getX() - mLast.x, event.getY() - mLast.y);
                    keepInBounds();
                    setImageMatrix(mMatrix);
                }
                mLast.set(event.getX(), event.getY());
                break;
            default:
                break;
        }
        // While zoomed the view keeps the gesture, so a parent pager does not page instead.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(isZoomed());
        }
        // Returns true for every event so the view keeps the whole gesture and the detectors
        // receive the later moves and the up.
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps the new scale, then recomputes the factor actually applied. For example, at 2.5x
        // a factor of 1.6 would give 4x; newScale becomes 3 and the factor becomes 3/2.5 = 1.2, so
        // the matrix matches mScale.
        float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * factor));
        factor = newScale / mScale;
        mScale = newScale;
        mMatrix.postScale(factor, factor, focusX, focusY);
        keepInBounds();
        setImageMatrix(mMatrix);
    }

    private void fitToView() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        mMatrix.reset();
        // With no drawable, an unmeasured view, or a drawable without an intrinsic size, the
        // matrix stays the identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER scales the picture uniformly to fit inside the view and centres it. For
            // example, a 2000x1000 picture in a 1000x1000 view becomes 1000x500, shifted 250 down.
            mMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(mMatrix);
    }

    /** Centres a picture smaller than the view and keeps a larger one from leaving gaps at the edges. */
    private void keepInBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Maps the picture's bounds through the current matrix to get its rectangle on screen.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Each axis is handled the same way. A picture no wider than the view is centred. A wider
        // one is shifted so its left edge is not right of 0 and its right edge is not left of the
        // view's width. For example, with a 1000 view and a 1500 picture at left 100, dx is -100.
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        // Only the matrix changes here. Callers apply it afterwards with setImageMatrix.
        mMatrix.postTranslate(dx, dy);
    }
}
