/*
 * Horizontal row of selectable segments. After inflation, onFinishInflate adds default ON and OFF
 * segments when the XML gave no children. It then gives every child a click listener that
 * remembers its position, and selects segment 0. A click first marks its segment selected and then
 * passes the view and index to the listener; the initial select(0) does not call the listener.
 */
package com.rallador.recpro.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallador.recpro.R;

/**
 * Row of segments of which one is selected. The children set in XML are the segments; without
 * any, an ON and an OFF segment are added. Segment 0 starts selected.
 */
public class SegmentView extends LinearLayout {

    public interface OnSegmentViewClickListener {
        void onSegmentSelected(View view, int index);
    }

    private OnSegmentViewClickListener listener;

    public SegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() == 0) {
            addSegment(R.string.label_ON);
            addSegment(R.string.label_OFF);
        }
        for (int i = 0; i < getChildCount(); i++) {
            // Copied into a final local so each anonymous listener keeps its own position.
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    if (listener != null) {
                        listener.onSegmentSelected(v, index);
                    }
                }
            });
        }
        select(0);
    }

    private void addSegment(int textRes) {
        TextView text = new TextView(getContext());
        text.setText(textRes);
        text.setGravity(Gravity.CENTER);
        // 8 dp in pixels; at density 2.0 that is 16 px on each side.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        // Width 0 with weight 1 shares the row equally among all segments.
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    private void select(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // Exactly one child, the one at index, ends up selected and green, and the rest turn
            // transparent; an index outside the children clears them all.
            getChildAt(i).setSelected(i == index);
            getChildAt(i).setBackgroundColor(i == index ? 0xFF4CD964 : 0x00000000);
        }
    }

    public void setOnSegmentViewClickListener(OnSegmentViewClickListener listener) {
        this.listener = listener;
    }
}
