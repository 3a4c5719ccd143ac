package com.rallador.rec.netlib.param;

/**
 * Reads one table of a channel: queries send index 0. The other table requests extend this.
 */
public class CmdGetAlarmParameter extends CmdCommandWithPinParameter {
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
