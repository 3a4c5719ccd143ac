/*
 * Holds the levels and resend value for a device control command, on top of the inherited pin and
 * MAC fields. Every value is an int kept exactly as set, with no range checks, so callers must
 * supply values the receiving side expects.
 */
package com.rallador.rec.netlib.param;

public class CmdControlDeviceParameter extends CmdCommandWithPinParameter {
    private int brightLevel;
    private int freLevel;
    /**
     * Kept as an int rather than a boolean, so any integer passes through.
     */
    private int needResend;
    private int preLevel1;
    private int preLevel2;
    private int resLevel;

    public int getBrightLevel() {
        return brightLevel;
    }

    public int getFreLevel() {
        return freLevel;
    }

    public int getNeedResend() {
        return needResend;
    }

    public int getPreLevel1() {
        return preLevel1;
    }

    public int getPreLevel2() {
        return preLevel2;
    }

    public int getResLevel() {
        return resLevel;
    }


    public void setBrightLevel(int brightLevel) {
        this.brightLevel = brightLevel;
    }

    public void setFreLevel(int freLevel) {
        this.freLevel = freLevel;
    }

    public void setNeedResend(int needResend) {
        this.needResend = needResend;
    }

    public void setPreLevel1(int preLevel1) {
        this.preLevel1 = preLevel1;
    }

    public void setPreLevel2(int preLevel2) {
        this.preLevel2 = preLevel2;
    }

    public void setResLevel(int resLevel) {
        this.resLevel = resLevel;
    }

}
