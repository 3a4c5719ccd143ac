/*
 * Turns a downward drag, begun while the child shows its top, into a refresh shown by a header.
 * onInterceptTouchEvent records where the touch starts and takes over once the finger moves down
 * past the slop. onTouchEvent then sizes the header from the drag and, on release past the
 * threshold, sets refreshing and calls the listener. Touches go straight to the child until
 * onRefreshComplete clears the flag.
 */
package com.rallador.rec.sdk.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallador.rec.sdk.R;

/**
 * Vertical layout with a header above a refreshable view. Pulling down while the view is at its
 * top reveals the header; releasing past the threshold keeps it showing and calls onRefresh until
 * onRefreshComplete. Children declared in XML go into the refreshable view.
 */
public abstract class PullToRefreshBase extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshBase refreshView);
    }

    private final View header;
    private final TextView headerText;
    private final View headerProgress;
    private final ViewGroup refreshableView;
    private final int touchSlop;
    private final float threshold;
    private OnRefreshListener listener;
    private boolean refreshing;
    /**
     * -1 means no pull is tracked: onTouchEvent ignores events until a down sets it, and it is
     * reset at the end of each handled gesture.
     */
    private float startY = -1;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60dp in pixels: at density 2 the header must pass 120px, which takes a 240px drag
        // because the drag is halved.
        threshold = 60 * getResources().getDisplayMetrics().density;
        header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this, false);
        headerText = header.findViewById(R.id.pull_to_refresh_text);
        headerProgress = header.findViewById(R.id.pull_to_refresh_progress);
        header.setVisibility(GONE);
        // super.addView is needed because this class's addView sends views into the refreshable
        // view, which does not exist yet at this point.
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        refreshableView = createRefreshableView(context);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected abstract ViewGroup createRefreshableView(Context context);

    /**
     * True when the refreshable view shows its top, so a pull down means refresh.
     */
    protected abstract boolean isReadyForPull();

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // ViewGroup's other addView forms, and XML inflation, end up here, so declared children
        // land inside the refreshable view.
        refreshableView.addView(child, index, params);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
    }

    private void setHeaderHeight(int height) {
        header.getLayoutParams().height = height;
        // WRAP_CONTENT is negative, so the header stays visible during a refresh only because
        // refreshing is set before this call; onRefreshComplete clears the flag first so height 0
        // hides it.
        header.setVisibility(height > 0 || refreshing ? VISIBLE : GONE);
        header.requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Claims the gesture only for a downward move larger than the touch slop while the
            // child is at its top; smaller or upward moves stay with the child.
            return startY >= 0 && isReadyForPull() && event.getY() - startY > touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing || startY < 0) {
            return false;
        }
        // Halving damps the pull: a 300px drag gives a 150px header.
        float pulled = (event.getY() - startY) / 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                headerProgress.setVisibility(GONE);
                headerText.setText(pulled > threshold ? R.string.pull_to_refresh_release_label
                        : R.string.pull_to_refresh_pull_label);
                setHeaderHeight((int) Math.max(0, pulled));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                if (pulled > threshold && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    headerProgress.setVisibility(VISIBLE);
                    headerText.setText(R.string.pull_to_refresh_refreshing_label);
                    setHeaderHeight(LayoutParams.WRAP_CONTENT);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else {
                    setHeaderHeight(0);
                }
                return true;
        }
        return true;
    }
}
