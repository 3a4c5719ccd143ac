/*
 * Carries a groupStatus integer with the inherited MAC-based fields, and stores it exactly as set.
 */
package com.rallador.rec.netlib.param;

public class CmdAddDeviceToGroup extends CmdCommandWithMacParameter {
    private int groupStatus;

    public int getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }
}
