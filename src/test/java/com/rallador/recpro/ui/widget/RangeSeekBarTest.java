/*
 * Checks that dragging a RangeSeekBar's thumbs with synthetic touch events never reports values
 * outside the scale or a min above the max. Each drag goes through onTouchEvent, and the test
 * reads back the min and max that the listener last received.
 */
package com.rallador.recpro.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RangeSeekBarTest {

    /**
     * Holds the last reported min at index 0 and max at index 1; only onRangeChange writes it.
     */
    private final float[] reported = new float[2];

    /**
     * Sends down, move, then up at a fixed y of 30, inside the 60-pixel height, with rising event
     * times. The down x decides which thumb the drag starts on.
     */
    private void drag(RangeSeekBar bar, float fromX, float toX) {
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 30, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, 30, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 30, 0));
    }

    @Test
    public void thumbsStayOnTheScaleAndInOrder() {
        RangeSeekBar bar = new RangeSeekBar(RuntimeEnvironment.getApplication(), null);
        // Gives the bar its 1000-pixel width before any touch, so the drag x positions fall on or
        // past the scale.
        bar.layout(0, 0, 1000, 60);
        // The thumbs start at 20 and 80, so the min thumb sits near x 200 and the max thumb near
        // the right end.
        bar.setRange(20, 80);
        bar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeStart(RangeSeekBar view, RangeSeekBar.SeekThumb thumb, float min, float max) {
            }

            @Override
            public void onRangeChange(RangeSeekBar view, RangeSeekBar.SeekThumb thumb, float min, float max) {
                reported[0] = min;
                reported[1] = max;
            }
        });

        // The min thumb, pushed far past the max thumb, stops on it.
        drag(bar, 200, 5000);
        assertEquals(80, reported[0], 0.01);
        assertEquals(80, reported[1], 0.01);
        // The max thumb stops at the end of the scale, the min thumb at its start.
        drag(bar, 990, 5000);
        assertEquals(100, reported[1], 0.01);
        // The min drops to 0 while the max stays at 100, so each drag moves only one thumb.
        drag(bar, 10, -5000);
        assertEquals(0, reported[0], 0.01);
        assertEquals(100, reported[1], 0.01);
    }
}
