/*
 * Checks LineGraph's geometry under Robolectric at mdpi, where one dp is one pixel, so the
 * expected coordinates are plain pixel counts. The first test overrides Canvas.drawCircle to
 * record where the point circles land. The second checks that, inside a HorizontalScrollView, the
 * graph takes the width its layout params ask for.
 */
package com.rallador.rec.sdk.widget.line;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "mdpi")
public class LineGraphTest {

    @Test
    public void pointsAreScaledToSlotsAndRange() {
        LineGraph graph = new LineGraph(RuntimeEnvironment.getApplication(), null);
        // 300 px wide: three slots of 100; 130 px high: the range fills the 100 px above the
        // 30 px name band.
        graph.layout(0, 0, 300, 130);
        // The Y range 0 to 10 maps onto the 100 px band: 0 at its bottom (y = 100) and 10 at its
        // top (y = 0).
        graph.setRangeY(0, 10);
        Line line = new Line();
        // Traced: point i is centred in slot i at 100 * i + 50, giving x = 50, 150 and 250; y maps
        // 0 to 100, 5 to 50 and 10 to 0.
        float[] values = {0, 5, 10};
        for (int i = 0; i < values.length; i++) {
            LinePoint point = new LinePoint();
            point.setX(i);
            point.setY(values[i]);
            line.addPoint(point);
        }
        // Circles are drawn only for a line that shows its points; without this call, centres
        // would stay empty.
        line.setShowingPoints(true);
        graph.addLine(line);

        final List<Float> centres = new ArrayList<>();
        // Only drawCircle is overridden; all other drawing goes to a real bitmap of the same size.
        graph.draw(new Canvas(Bitmap.createBitmap(300, 130, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                centres.add(cx);
                centres.add(cy);
            }
        });

        // (cx, cy) pairs in drawing order; the boxed Floats are compared element by element with
        // the Object array.
        assertArrayEquals(new Object[]{50f, 100f, 150f, 50f, 250f, 0f}, centres.toArray());
    }

    @Test
    public void takesTheWidthItsLayoutParamsAskForInAHorizontalScrollView() {
        // as in layout_energy_chart: the scroll view measures the graph with no width limit
        HorizontalScrollView scroll = new HorizontalScrollView(RuntimeEnvironment.getApplication());
        LineGraph graph = new LineGraph(RuntimeEnvironment.getApplication(), null);
        // The layout params ask for 800 px, wider than the 300 px scroll view.
        scroll.addView(graph, new ViewGroup.LayoutParams(800, ViewGroup.LayoutParams.MATCH_PARENT));
        scroll.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(130, MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 300, 130);
        // A width of 800 shows the graph was not squeezed to the scroll view; the height follows
        // MATCH_PARENT to 130.
        assertEquals(800, graph.getWidth());
        assertEquals(130, graph.getHeight());
    }
}
