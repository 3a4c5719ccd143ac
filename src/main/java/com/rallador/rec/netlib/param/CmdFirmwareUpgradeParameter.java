/*
 * Pairs the MAC-based parameter with an swUrl string, stored without any format check.
 */
package com.rallador.rec.netlib.param;

public class CmdFirmwareUpgradeParameter extends CmdCommandWithMacParameter {
    private String swUrl;

    public String getSwUrl() {
        return swUrl;
    }

    public void setSwUrl(String swUrl) {
        this.swUrl = swUrl;
    }
}
