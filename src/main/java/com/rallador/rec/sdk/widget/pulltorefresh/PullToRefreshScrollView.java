/*
 * Wraps a ScrollView and allows a pull only at scroll position 0.
 */
package com.rallador.rec.sdk.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Pull-to-refresh around a ScrollView holding the children declared in XML.
 */
public class PullToRefreshScrollView extends PullToRefreshBase {

    /**
     * Assigned during the base constructor, before field initializers run, so giving this field an
     * initializer would reset it to null.
     */
    private ScrollView scrollView;

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ViewGroup createRefreshableView(Context context) {
        scrollView = new ScrollView(context);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPull() {
        return scrollView.getScrollY() == 0;
    }
}
