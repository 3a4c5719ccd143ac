/*
 * Adds a pin index to the MAC-based parameter; the control, timer, countdown and status parameters
 * build on it.
 */
package com.rallador.rec.netlib.param;

public class CmdCommandWithPinParameter extends CmdCommandWithMacParameter {
    private int pinIndex;

    public int getPinIndex() {
        return pinIndex;
    }

    public void setPinIndex(int pinIndex) {
        this.pinIndex = pinIndex;
    }

}
