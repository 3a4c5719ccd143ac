package com.rallador.rec.netlib.param;

/**
 * Adds the device MAC to CmdCommandParameter; base of every command addressed to one device.
 */
public class CmdCommandWithMacParameter extends CmdCommandParameter {
    private String macAddr;

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

}
