/*
 * A ViewPager whose swiping can be switched off: while the flag is false, both touch hooks return
 * false, so the pager neither intercepts nor consumes touches. The setCurrentItem overrides only
 * delegate, so pages can still be changed from code.
 */
package com.rallador.rec.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    /**
     * Set to true by both constructors. setIsCanScroll can flip it at any time, and the next touch
     * event sees the new value.
     */
    private boolean isCanScroll;

    public CustomViewPager(Context context) {
        super(context);

        isCanScroll = true;
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        isCanScroll = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isCanScroll) {
            return super.onInterceptTouchEvent(event);
        } else {
            // Returning false leaves the gesture with child views instead of letting the pager
            // claim it for a swipe.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isCanScroll) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    public void setIsCanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }
}
