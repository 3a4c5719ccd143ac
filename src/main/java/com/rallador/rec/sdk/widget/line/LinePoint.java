package com.rallador.rec.sdk.widget.line;

/**
 * One point of a Line: x is the slot index, y the value, name the label under the slot.
 */
public class LinePoint {

    int x;
    float y;
    String name;

    public void setX(int x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setName(String name) {
        this.name = name;
    }
}
