package com.rallador.rec.sdk.widget.line;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of one chart line, in slot order.
 */
public class Line {

    final List<LinePoint> points = new ArrayList<>();
    boolean showingPoints;

    public void addPoint(LinePoint point) {
        points.add(point);
    }

    public void setShowingPoints(boolean showingPoints) {
        this.showingPoints = showingPoints;
    }
}
