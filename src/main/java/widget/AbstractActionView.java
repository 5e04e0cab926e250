/*
 * Base for an action-bar-style container that fades itself in and out, lays children out centred
 * in a shared content height, and consumes all touch and hover events it gets. Any running fade in
 * currentAnimation is cancelled by animateToVisibility and setVisibility, and the one shared
 * listener applies the target visibility only when a fade ends uncancelled. Configuration changes
 * reread the content height from the theme and recompute the presenter's item limit.
 */
package widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.cleaner.optimize_oem0.R;

public abstract class AbstractActionView extends ViewGroup {

    public ActionMenuPresenter menuPresenter;
    public int contentHeight;
    /**
     * Set when the superclass did not handle a hover enter; while set, later hover events skip
     * super.onHoverEvent until exit or cancel.
     */
    public boolean hoverBlocked;
    public final Context context;
    public ActionMenuView menuView;
    /**
     * Fade now running, or null when none; cleared when a fade ends uncancelled.
     */
    public ViewPropertyAnimatorCompat currentAnimation;
    public boolean touchBlocked;
    public final VisibilityAnimListener animListener = new VisibilityAnimListener();

    public final class VisibilityAnimListener implements ViewPropertyAnimatorListener {

        public boolean cancelled = false;
        public int targetVisibility;

        @Override
        public final void onAnimationEnd(View view) {
            // If an end arrives after a cancel, this check keeps the cancelled fade from applying
            // its visibility.
            if (cancelled) {
                return;
            }
            AbstractActionView.this.currentAnimation = null;
            AbstractActionView.super.setVisibility(targetVisibility);
        }

        @Override
        public final void onAnimationCancel(View view) {
            cancelled = true;
        }

        /**
         * Calls super.setVisibility directly because the override would cancel this very fade, as
         * currentAnimation is already set; resetting cancelled lets this fade's end apply its
         * target even after an earlier fade was cancelled.
         */
        @Override
        public final void onAnimationStart(View view) {
            // The view must be shown while a fade runs, including a fade-out.
            AbstractActionView.super.setVisibility(View.VISIBLE);
            cancelled = false;
        }
    }

    public AbstractActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedValue outValue = new TypedValue();
        if (context.getTheme().resolveAttribute(R.attr.actionBarPopupTheme, outValue, true) && outValue.resourceId != 0) {
            this.context = new ContextThemeWrapper(context, outValue.resourceId);
        } else {
            this.context = context;
        }
    }

    public static int measureChildView(View child, int availableWidth, int childSpecHeight) {
        child.measure(View.MeasureSpec.makeMeasureSpec(availableWidth, Integer.MIN_VALUE), childSpecHeight);
        // Measures with an AT_MOST spec (the mode whose bits equal Integer.MIN_VALUE) and returns
        // the width left over, never below 0: 300 available and a 120-wide child give 180.
        return Math.max(0, (availableWidth - child.getMeasuredWidth()) - 0);
    }

    public static int positionChild(int x, int y, int contentHeight, View child, boolean reverse) {
        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();
        // Centres the child vertically below y: contentHeight 56 and a child 24 high put its top
        // at y + 16.
        int childTop = y + ((contentHeight - height) / 2);
        if (reverse) {
            child.layout(x - width, childTop, x, childTop + height);
        } else {
            child.layout(x, childTop, x + width, childTop + height);
        }
        // Returns a signed advance for the caller to add to x: reverse places the child ending at
        // x and returns -width, moving leftwards.
        if (reverse) {
            return -width;
        }
        return width;
    }

    public final ViewPropertyAnimatorCompat animateToVisibility(int visibility, long duration) {
        ViewPropertyAnimatorCompat runningAnim = currentAnimation;
        if (runningAnim != null) {
            runningAnim.cancel();
        }
        VisibilityAnimListener listener = animListener;
        // Any value other than View.VISIBLE (0) fades out to alpha 0, and the listener applies the
        // requested visibility only at the end.
        if (visibility != 0) {
            ViewPropertyAnimatorCompat fadeOut = ViewCompat.animate(this);
            fadeOut.alpha(0.0f);
            fadeOut.setDuration(duration);
            currentAnimation = fadeOut;
            listener.targetVisibility = visibility;
            fadeOut.setListener(listener);
            return fadeOut;
        }
        // Coming from hidden, alpha drops to 0 first so the fade-in starts transparent.
        if (getVisibility() != 0) {
            setAlpha(0.0f);
        }
        ViewPropertyAnimatorCompat fadeIn = ViewCompat.animate(this);
        fadeIn.alpha(1.0f);
        fadeIn.setDuration(duration);
        currentAnimation = fadeIn;
        listener.targetVisibility = visibility;
        fadeIn.setListener(listener);
        return fadeIn;
    }

    public int getAnimatedVisibility() {
        if (this.currentAnimation != null) {
            return this.animListener.targetVisibility;
        }
        return getVisibility();
    }

    public int getContentHeight() {
        return this.contentHeight;
    }

    @Override // android.view.View
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Context viewContext = getContext();
        TypedArray styledAttrs = viewContext.obtainStyledAttributes(null, R.styleable.ActionBar, R.attr.actionBarStyle, 0);
        int layoutDimension = styledAttrs.getLayoutDimension(R.styleable.ActionBar_height, 0);
        styledAttrs.recycle();
        setContentHeight(layoutDimension);
        ActionMenuPresenter presenter = this.menuPresenter;
        if (presenter != null) {
            Configuration presenterConfig = presenter.context.getResources().getConfiguration();
            int screenWidthDp = presenterConfig.screenWidthDp;
            int screenHeightDp = presenterConfig.screenHeightDp;
            // Number of action items that fit the current screen size.
            presenter.maxItems = presenterConfig.smallestScreenWidthDp <= 600 && screenWidthDp <= 600 && (screenWidthDp <= 960 || screenHeightDp <= 720) && (screenWidthDp <= 720 || screenHeightDp <= 960) ? (screenWidthDp < 500 && (screenWidthDp <= 640 || screenHeightDp <= 480) && (screenWidthDp <= 480 || screenHeightDp <= 640)) ? screenWidthDp >= 360 ? 3 : 2 : 4 : 5;
            MenuBuilder menu = presenter.menu;
            if (menu != null) {
                menu.onItemsChanged(true);
            }
        }
    }

    @Override // android.view.View
    public final boolean onHoverEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // ACTION_HOVER_ENTER (9) clears the block; if the superclass ignores the enter, the rest
        // of that hover sequence skips it until ACTION_HOVER_EXIT (10) or ACTION_CANCEL (3).
        if (action == 9) {
            this.hoverBlocked = false;
        }
        if (!this.hoverBlocked && !super.onHoverEvent(event) && action == 9) {
            this.hoverBlocked = true;
        }
        if (action == 10 || action == 3) {
            this.hoverBlocked = false;
        }
        // Always true, so hover events are consumed here instead of passing to views behind.
        return true;
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Same scheme for touches: ACTION_DOWN (0) resets, an unhandled down blocks super until
        // ACTION_UP (1) or ACTION_CANCEL (3), and every touch is consumed.
        if (action == 0) {
            this.touchBlocked = false;
        }
        if (!this.touchBlocked && !super.onTouchEvent(event) && action == 0) {
            this.touchBlocked = true;
        }
        if (action == 1 || action == 3) {
            this.touchBlocked = false;
        }
        return true;
    }

    public void setContentHeight(int height) {
        this.contentHeight = height;
        requestLayout();
    }

    @Override // android.view.View
    public void setVisibility(int visibility) {
        // Only a real change cancels the running fade, so its end cannot later overwrite the
        // visibility set here.
        if (visibility != getVisibility()) {
            ViewPropertyAnimatorCompat runningAnim = this.currentAnimation;
            if (runningAnim != null) {
                runningAnim.cancel();
            }
            super.setVisibility(visibility);
        }
    }
}
