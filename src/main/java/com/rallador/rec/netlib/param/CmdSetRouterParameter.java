/*
 * Adds a checkTime int to the MAC-based parameter, with no unit or bound enforced.
 */
package com.rallador.rec.netlib.param;

public class CmdSetRouterParameter extends CmdCommandWithMacParameter {
    private int checkTime;

    public int getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(int checkTime) {
        this.checkTime = checkTime;
    }
}
