/*
 * Holds the phone's address, a broadcast address and a network type, each as an int.
 */
package com.rallador.rec.netlib.param;

public class CmdSetNetworkIpParameter extends CmdCommandParameter {

    /**
     * Addresses are plain ints here; how they are packed is left to whoever builds or reads them.
     */
    private int broadcastAddr;
    private int networkType;
    private int phoneIp;

    public int getBroadcastAddr() {
        return broadcastAddr;
    }

    public int getNetworkType() {
        return networkType;
    }

    public int getPhoneIp() {
        return phoneIp;
    }

    public void setBroadcastAddr(int broadcastAddr) {
        this.broadcastAddr = broadcastAddr;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setPhoneIp(int phoneIp) {
        this.phoneIp = phoneIp;
    }
}
