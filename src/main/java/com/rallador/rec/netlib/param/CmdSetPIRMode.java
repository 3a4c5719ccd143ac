package com.rallador.rec.netlib.param;

/**
 * mode takes the values of NetworkLibConstants.PIR_MODE.
 */
public class CmdSetPIRMode extends CmdCommandWithMacParameter {
    private int mode;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

}
