/*
 * Keeps the picture's transform in its own matrix and pushes it to the view through keepInView
 * after every change, which also recentres or clamps it. fit resets the transform to the fitted
 * scale whenever the view size or the picture changes; zoomAt, translateBy and the scale handlers
 * change it from touches passed on by the two detectors. The fitted scale is the lowest pinch zoom
 * and four times it the highest.
 */
package jp.velberia.kpm.passwordmanager.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.OverScroller;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.dialog.ZoomGestureListener;
import app.ui.dialog.ZoomScaleListener;

/**
 * Fits its picture to the view; a double tap zooms in at the point (or back out), a pinch scales
 * between the fitted size and four times it, and a drag or fling pans within the picture.
 */
public class ZoomImageView extends AppCompatImageView {
    /**
     * Relative to fitScale, so a fitted scale of 0.5 allows pinching up to 2.0.
     */
    private static final float MAX_ZOOM = 4f;
    public int lastScrollX;
    public int lastScrollY;
    public final OverScroller scroller;
    public ValueAnimator flingAnimator;
    public View.OnClickListener clickListener;
    private final Matrix matrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private float fitScale = 1f;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX makes the view draw with the matrix set in keepInView.
        setScaleType(ScaleType.MATRIX);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new ZoomGestureListener(this));
        scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener(this));
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Stored instead of passed to View, so the view's own click handling never gets it.
        clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event; the gesture detector is skipped during a pinch so
        // the pinch does not also scroll.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always true, so the view keeps receiving the rest of each gesture.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    private void fit() {
        Drawable drawable = getDrawable();
        // Skipped before layout, without a picture, or for a drawable with no intrinsic size.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        // A 2160 by 1080 picture in a 1080 by 1920 view gives min(0.5, 1.78) = 0.5, so it shows at
        // 1080 by 540.
        fitScale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
        // setScale also clears any earlier pan; keepInView then centres that 540-pixel height with
        // a shift of 690.
        matrix.setScale(fitScale, fitScale);
        keepInView();
    }

    /** The picture's current zoom factor. */
    public float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // One value serves because the matrix only ever holds equal x and y scales plus
        // translation.
        return values[Matrix.MSCALE_X];
    }

    public static void zoomAt(ZoomImageView view, float x, float y) {
        // The 1% margin absorbs float drift: at a fit of 0.5 a scale of 0.5 zooms to 1.0 about the
        // tap, and a second tap at 1.0 refits.
        if (view.getScale() > view.fitScale * 1.01f) {
            view.fit();
        } else {
            // Doubles about the tapped point; from the fitted size this lands within the pinch
            // limit.
            view.matrix.postScale(2f, 2f, x, y);
            view.keepInView();
        }
    }

    public static RectF getImageRect(ZoomImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable == null) {
            return null;
        }
        // Maps the picture's own bounds through the matrix, giving where it sits in view pixels.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        view.matrix.mapRect(rect);
        return rect;
    }

    public static void translateBy(ZoomImageView view, float dx, float dy) {
        // keepInView then undoes any part of the move that would open a gap at an edge.
        view.matrix.postTranslate(dx, dy);
        view.keepInView();
    }

    public void handleScale(ScaleGestureDetector detector) {
        float scale = getScale();
        // With fit 0.5, current 1.8 and factor 1.2 the result would be 2.16, clamped to 2.0, so
        // the post-scale is 2.0 / 1.8, about 1.11, about the pinch focus.
        float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, scale * detector.getScaleFactor()));
        matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
        keepInView();
    }

    public void handleScaleEnd(ScaleGestureDetector detector) {
        // Clamps once more when the pinch ends.
        keepInView();
    }

    /** Centres a picture smaller than the view and keeps a larger one covering it. */
    private void keepInView() {
        RectF rect = getImageRect(this);
        if (rect != null) {
            matrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
        }
        // A new copy is set each time, so the view gets the clamped matrix after every change.
        setImageMatrix(new Matrix(matrix));
    }

    private static float shift(float start, float end, int size) {
        // The picture fits in this axis and is centred, so start 0, end 540 and size 1920 shift by
        // 690.
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        // Larger than the view: a gap at the start or end is pulled back to the edge, so start
        // 100, end 2260 and size 1080 shift by -100; otherwise nothing moves.
        return start > 0 ? -start : end < size ? size - end : 0;
    }
}
