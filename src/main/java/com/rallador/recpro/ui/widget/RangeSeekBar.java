/*
 * Two-thumb range slider whose min and max are floats on a 0..100 scale. toX and toValue map
 * between scale values and x positions inset by the thumb radius, so both thumbs stay fully
 * visible at the ends. A touch down picks the thumb to drag and reports onRangeStart. Each later
 * move and the final up move only that thumb, clamped against the other, then redraw and report
 * onRangeChange.
 */
package com.rallador.recpro.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal bar with two thumbs selecting a range on a 0..100 scale. A thumb never leaves the
 * scale and never passes the other thumb, so min <= max always holds.
 */
public class RangeSeekBar extends View {

    public enum SeekThumb {
        MIN, MAX
    }

    public interface OnRangeChangedListener {
        void onRangeStart(RangeSeekBar view, SeekThumb thumb, float min, float max);

        void onRangeChange(RangeSeekBar view, SeekThumb thumb, float min, float max);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private OnRangeChangedListener listener;
    private float min = 0;
    private float max = 100;
    private SeekThumb dragged;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 12 * getResources().getDisplayMetrics().density;
    }

    public void setRange(int min, int max) {
        // setRange(80, 30) takes 30 for min, and max then becomes max(30, 30) = 30; setRange(-10,
        // 150) gives 0..100.
        this.min = Math.max(0, Math.min(100, Math.min(min, max)));
        this.max = Math.max(this.min, Math.min(100, max));
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private float toX(float value) {
        // With width 240 px and thumbRadius 24 px, value 50 lands at 24 + 192 * 50 / 100 = 120.
        return thumbRadius + (getWidth() - 2 * thumbRadius) * value / 100;
    }

    private float toValue(float x) {
        // Inverse of toX, clamped to 0..100. The Math.max(1, ...) stops a view no wider than two
        // thumbs from dividing by zero or flipping the sign.
        float value = 100 * (x - thumbRadius) / Math.max(1, getWidth() - 2 * thumbRadius);
        return Math.max(0, Math.min(100, value));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = toValue(event.getX());
        switch (event.getActionMasked()) {
            // With both thumbs at 50, a touch at 30 takes MIN and a touch at 70 takes MAX, so the
            // chosen thumb can follow the finger.
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; on a tie the one the finger can move away from.
                dragged = Math.abs(value - min) < Math.abs(value - max)
                        || (min == max && value < min) ? SeekThumb.MIN : SeekThumb.MAX;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onRangeStart(this, dragged, min, max);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // A move without a preceding down in this view changes nothing.
                if (dragged == null) {
                    return true;
                }
                if (dragged == SeekThumb.MIN) {
                    // Clamping against the other thumb keeps min <= max during a drag.
                    min = Math.min(value, max);
                } else {
                    max = Math.max(value, min);
                }
                invalidate();
                if (listener != null) {
                    listener.onRangeChange(this, dragged, min, max);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Cleared after up, so later moves are ignored until the next down.
                    dragged = null;
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height asks for three thumb radii so the thumbs fit, and the width follows the
        // parent.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (3 * thumbRadius), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 3);
        paint.setColor(0xFFE0E0E0);
        canvas.drawLine(toX(0), y, toX(100), y, paint);
        paint.setColor(0xFFFFC107);
        canvas.drawLine(toX(min), y, toX(max), y, paint);
        canvas.drawCircle(toX(min), y, thumbRadius, paint);
        canvas.drawCircle(toX(max), y, thumbRadius, paint);
    }
}
