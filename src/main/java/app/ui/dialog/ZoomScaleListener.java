/*
 * Passes pinch gestures from a ScaleGestureDetector to the ZoomImageView: each scale step goes to
 * handleScale and the end of the gesture to handleScaleEnd. Returning true marks each step as
 * consumed, so the next scale factor is measured from the current span.
 */
package app.ui.dialog;

import android.view.ScaleGestureDetector;

import jp.velberia.kpm.passwordmanager.customview.ZoomImageView;

public final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final ZoomImageView zoomView;

    public ZoomScaleListener(ZoomImageView view) {
        super();
        zoomView = view;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        zoomView.handleScale(detector);
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        zoomView.handleScaleEnd(detector);
    }
}
