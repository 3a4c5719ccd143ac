/*
 * Draws a grey rounded bar and fills in amber the band between two values on a 0..100 scale,
 * measured from the bottom. Both setters clamp their input and redraw.
 */
package com.rallador.recpro.custom.verticalprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Vertical bar on a 0..100 scale, 0 at the bottom. The band from progress up to secondary progress
 * is highlighted (the dimmer's min and max).
 */
public class VerticalProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private int secondaryProgress;

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setSecondaryProgress(int secondaryProgress) {
        this.secondaryProgress = Math.max(0, Math.min(100, secondaryProgress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = w / 4;
        paint.setColor(0xFFE0E0E0);
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(0xFFFFC107);
        // A value maps to y = h - h * value / 100; with h 200, secondaryProgress 80 and progress
        // 20, the band runs from y 40 down to y 160.
        canvas.drawRect(0, h - h * secondaryProgress / 100, w, h - h * progress / 100, paint);
    }
}
