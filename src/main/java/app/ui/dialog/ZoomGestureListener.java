/*
 * Turns gestures reported by a GestureDetector into actions on a ZoomImageView. A double tap zooms
 * at the touch point, a scroll drags the image, and a confirmed single tap goes to the view's
 * click listener. A fling starts the view's scroller from the lift-off point and drives it with a
 * 500 ms ValueAnimator. Each frame applies the change in scroller position as a translation, with
 * the view's lastScrollX and lastScrollY fields holding the previous position between frames.
 */
package app.ui.dialog;

import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import jp.velberia.kpm.passwordmanager.customview.ZoomImageView;

public final class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final ZoomImageView zoomView;

    public ZoomGestureListener(ZoomImageView view) {
        super();
        zoomView = view;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        ZoomImageView.zoomAt(zoomView, x, y);
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
        // The lift-off point, truncated to whole pixels, is both the fling's start and the
        // baseline for the first frame's delta.
        zoomView.lastScrollX = (int) moveEvent.getX();
        zoomView.lastScrollY = (int) moveEvent.getY();
        RectF rect = ZoomImageView.getImageRect(zoomView);
        int startX;
        int startY;
        // Without an image rect there is nothing to fling, so the gesture is reported as not
        // consumed.
        if (rect == null) {
            return false;
        } else {
            startX = zoomView.lastScrollX;
            startY = zoomView.lastScrollY;
            int roundedVelocityX = Math.round(velocityX);
            int roundedVelocityY = Math.round(velocityY);
            int width = Math.round(rect.width());
            int height = Math.round(rect.height());
            // Bounds are 0..width and 0..height, and width and height are also passed as
            // overscroll. The fling is skipped only when the start equals the bottom-right corner
            // exactly, for example (800, 600) on an 800×600 rect.
            if (startX != width || startY != height) {
                zoomView.scroller.fling(startX, startY, roundedVelocityX, roundedVelocityY, 0, width, 0, height, width, height);
            }

            // A running animator is ended first, so two animators never move the image at the same
            // time.
            if (zoomView.flingAnimator != null && zoomView.flingAnimator.isStarted()) {
                zoomView.flingAnimator.end();
            }

            zoomView.flingAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            zoomView.flingAnimator.setDuration(500L);
            zoomView.flingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animator) {
                    ZoomImageView view = ZoomGestureListener.this.zoomView;
                    // computeScrollOffset returns false once the fling has finished. Later frames
                    // then do nothing until the 500 ms animation ends.
                    if (view.scroller.computeScrollOffset()) {
                        int currX = view.scroller.getCurrX();
                        // Each frame moves the image by the change since the last frame: if the
                        // scroller goes from x 100 to x 120, the image moves 20 pixels right.
                        int dx = currX - view.lastScrollX;
                        view.lastScrollX = currX;
                        int currY = view.scroller.getCurrY();
                        int dy = currY - view.lastScrollY;
                        view.lastScrollY = currY;
                        // A frame that moves on either axis applies its translation.
                        if (dx != 0 || dy != 0) {
                            ZoomImageView.translateBy(view, dx, dy);
                        }
                    }
                }
            });
            zoomView.flingAnimator.start();
            // The superclass default returns false, so the fling is reported as not consumed even
            // though the animation has started.
            return super.onFling(downEvent, moveEvent, velocityX, velocityY);
        }
    }

    @Override
    public final boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        // distanceX and distanceY are the old position minus the new one, so they are negated to
        // move the image with the finger. A 30-pixel swipe right gives distanceX −30 and a
        // translation of +30.
        ZoomImageView.translateBy(zoomView, -distanceX, -distanceY);
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        // The detector calls this only after ruling out a double tap, so a double tap never also
        // triggers the click.
        if (zoomView.clickListener != null) {
            zoomView.clickListener.onClick(zoomView);
        }

        return true;
    }
}
