/*
 * Custom-drawn toggle that keeps its on/off state in one flag. setOpened stores the flag and
 * redraws, and performClick flips it before the normal click handling runs. onDraw paints a
 * pill-shaped track, green when on and grey when off, with a white knob at the right or left end.
 */
package com.rallador.recpro.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch. A tap flips the state before the click listener runs, so the listener reads the
 * new state with isOpened().
 */
public class SwitchView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean opened;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    @Override
    public boolean performClick() {
        setOpened(!opened);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50 x 30 dp unless the parent's measure spec forces another size.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        float r = h / 2;
        paint.setColor(opened ? 0xFF4CD964 : 0xFFD5D5D5);
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        // The knob's radius is half the height minus 2 px, so it sits inside the track; with a 60
        // px height its centre is 30 px from the left or right edge.
        canvas.drawCircle(opened ? w - r : r, r, r - 2, paint);
    }
}
