/*
 * Adds a freLevel int to the inherited pin, MAC and API fields.
 */
package com.rallador.rec.netlib.param;

public class CmdGetDeviceStatusParameter extends CmdCommandWithPinParameter {

    private int freLevel;

    public int getFreLevel() {
        return freLevel;
    }

    public void setFreLevel(int freLevel) {
        this.freLevel = freLevel;
    }

}
