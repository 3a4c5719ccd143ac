/*
 * Adds a panicMode int to the MAC-based parameter, stored as set without a range check.
 */
package com.rallador.rec.netlib.param;

public class CmdSetPIRPanicMode extends CmdCommandWithMacParameter {
    private int panicMode;

    public int getPanicMode() {
        return panicMode;
    }

    public void setPanicMode(int panicMode) {
        this.panicMode = panicMode;
    }
}
