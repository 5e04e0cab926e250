/*
 * ViewPager that declines all touch handling, so pages change only from code.
 */
package jp.velberia.kpm.passwordmanager.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager that pages only through setCurrentItem: swipes are ignored. */
public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepting leaves touches to the page's children, so their buttons and scrolling
        // still work.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Declining every event means a drag is never taken up as a page swipe.
        return false;
    }
}
