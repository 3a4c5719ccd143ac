package com.rallador.rec.sdk.widget.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Line chart. The points share the width in equal slots, each point in the middle of slot x. The
 * y range fills the height above a band at the bottom where the slot names are written; the
 * scale labels beside the chart use the same band.
 */
public class LineGraph extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Path fill = new Path();
    private final float density;
    private Line line;
    private float minY;
    private float maxY = 1;
    private int subValue = -1;
    private int lineToFill = -1;

    public LineGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
    }

    public void setRangeY(float min, float max) {
        minY = min;
        maxY = max;
        invalidate();
    }

    /**
     * Marks slot x (the start of a day, month or year) with a vertical line; -1 marks none.
     */
    public void setSubValue(int x) {
        subValue = x;
        invalidate();
    }

    public void setLineToFill(int index) {
        lineToFill = index;
        invalidate();
    }

    /**
     * The charts rebuild their one line on every refresh, so the line added replaces the one
     * drawn before (it is line 0).
     */
    public void addLine(Line line) {
        this.line = line;
        invalidate();
    }

    /**
     * The charts set the width they want in the layout params; a horizontal scroll view measures
     * its child with no width limit, so that width is taken as it is.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = getLayoutParams();
        int width = params != null && params.width > 0 ? resolveSize(params.width, widthMeasureSpec)
                : getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (line == null || line.points.isEmpty()) {
            return;
        }
        List<LinePoint> points = line.points;
        float slot = (float) getWidth() / points.size();
        float bottom = getHeight() - 30 * density;
        float range = maxY > minY ? maxY - minY : 1;
        path.reset();
        for (LinePoint p : points) {
            float x = (p.x + 0.5f) * slot;
            float y = bottom - bottom * (p.y - minY) / range;
            if (path.isEmpty()) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        paint.setColor(0xFF00B050);
        if (lineToFill == 0) {
            fill.set(path);
            fill.lineTo((points.get(points.size() - 1).x + 0.5f) * slot, bottom);
            fill.lineTo((points.get(0).x + 0.5f) * slot, bottom);
            fill.close();
            paint.setAlpha(0x33);
            canvas.drawPath(fill, paint);
            paint.setAlpha(0xFF);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        for (LinePoint p : points) {
            float x = (p.x + 0.5f) * slot;
            if (line.showingPoints) {
                canvas.drawCircle(x, bottom - bottom * (p.y - minY) / range, 3 * density, paint);
            }
            if (p.x == subValue) {
                canvas.drawRect(p.x * slot, 0, p.x * slot + density, bottom, paint);
            }
            if (p.name != null) {
                paint.setColor(p.x == subValue ? 0xFF00B050 : 0xFF808080);
                canvas.drawText(p.name, x, getHeight() - 10 * density, paint);
                paint.setColor(0xFF00B050);
            }
        }
    }
}
