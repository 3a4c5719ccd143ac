/*
 * Touch-driven vertical slider. onTouchEvent turns the finger's height into a 0..100 value. Every
 * change, whether from code or from touch, goes through update, which clamps, redraws and reports
 * to the listener. onDraw paints a grey track and an amber fill from the bottom up to progress;
 * setmInnerProgressWidth can narrow the bar and centre it.
 */
package com.rallador.recpro.custom.verticalprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical slider on a 0..100 scale, 0 at the bottom. setProgress reports the change with fromUser
 * false; a drag reports started, changed (fromUser true) and released.
 */
public class VerticalSeekBar extends View {

    public interface OnSlideChangeListener {
        void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

        void onProgressReleased(VerticalSeekBar seekBar, int progress);

        void onProgressStarted(VerticalSeekBar seekBar, int progress);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSlideChangeListener listener;
    private int progress;
    private int innerProgressWidth;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Width of the bar in px; 0 means the view's width.
     */
    public void setmInnerProgressWidth(int width) {
        innerProgressWidth = width;
        invalidate();
    }

    public void setOnSlideChangeListener(OnSlideChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        update(progress, false);
    }

    /**
     * Reports every call, even when the clamped value has not changed.
     */
    private void update(int value, boolean fromUser) {
        progress = Math.max(0, Math.min(100, value));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Height above the finger as a percentage, so y 50 in a 200 px view gives round(100 * 150
        // / 200) = 75. Math.max(1, ...) avoids dividing by zero before layout, and update clamps
        // touches outside the view.
        int value = Math.round(100 * (getHeight() - event.getY()) / Math.max(1, getHeight()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    // Started is reported with the old progress, before the touched value is
                    // applied.
                    listener.onProgressStarted(this, progress);
                }
                update(value, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                update(value, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                update(value, true);
                if (listener != null) {
                    // Released carries the value taken from the final touch point.
                    listener.onProgressReleased(this, progress);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = innerProgressWidth > 0 ? Math.min(innerProgressWidth, getWidth()) : getWidth();
        // Centres a narrowed bar; in a 60 px view with width 20 the bar spans x 20 to 40.
        float left = (getWidth() - w) / 2;
        float h = getHeight();
        paint.setColor(0xFFE0E0E0);
        canvas.drawRoundRect(left, 0, left + w, h, w / 4, w / 4, paint);
        paint.setColor(0xFFFFC107);
        canvas.drawRoundRect(left, h - h * progress / 100, left + w, h, w / 4, w / 4, paint);
    }
}
