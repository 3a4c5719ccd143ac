/*
 * Pairs a pinIndex and a pushStatus with the MAC-based fields.
 */
package com.rallador.rec.netlib.param;

public class CmdSetPushFlagParameter extends CmdCommandWithMacParameter {
    /**
     * Declared here because this class extends the MAC-based parameter rather than the pin-based
     * one.
     */
    private int pinIndex;
    private int pushStatus;

    public int getPinIndex() {
        return pinIndex;
    }

    public int getPushStatus() {
        return pushStatus;
    }

    public void setPinIndex(int pinIndex) {
        this.pinIndex = pinIndex;
    }

    public void setPushStatus(int pushStatus) {
        this.pushStatus = pushStatus;
    }

}
