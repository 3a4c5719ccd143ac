/*
 * Extends the MAC-based parameter with a fromDevice int, which is unchecked and defaults to zero.
 */
package com.rallador.rec.netlib.param;

public class CmdGetOnlineStatusParameter extends CmdCommandWithMacParameter {
    private int fromDevice;

    public int getFromDevice() {
        return fromDevice;
    }

    public void setFromDevice(int fromDevice) {
        this.fromDevice = fromDevice;
    }
}
