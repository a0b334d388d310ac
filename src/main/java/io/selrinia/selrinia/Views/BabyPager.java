/*
 * Turns off swipe paging by refusing touch events while pagingEnabled is false; code can still
 * change the page.
 */
package io.selrinia.selrinia.Views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose paging by swipe can be turned off.
 */
public class BabyPager extends ViewPager {

    private boolean pagingEnabled = true;

    public BabyPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting leaves the touches to the children. With onTouchEvent also returning
        // false, the pager never starts a drag while paging is off.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }
}
