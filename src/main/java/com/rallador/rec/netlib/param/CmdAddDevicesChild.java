/*
 * Describes one device entry for a batch add: its codes, device type, child type, address value
 * and MAC. Each value is stored exactly as set, with no checks.
 */
package com.rallador.rec.netlib.param;

public class CmdAddDevicesChild  extends CmdCommandWithMacParameter {
    private String authCode;
    private int childType;
    private String companyCode;
    private String deviceType;
    /**
     * The address is held as a long, and this class does no conversion on it.
     */
    private long ip;
    private String macAddr;


    public String getAuthCode() {
        return authCode;
    }

    public int getChildType() {
        return childType;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public long getIp() {
        return ip;
    }

    /**
     * Overrides the inherited MAC accessors, so both reads and writes use this class's own macAddr
     * field.
     */
    @Override
    public String getMacAddr() {
        return macAddr;
    }


    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setIp(long ip) {
        this.ip = ip;
    }

    @Override
    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

}
