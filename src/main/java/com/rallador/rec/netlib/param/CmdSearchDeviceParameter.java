/*
 * Gathers a network name, a password, a wait in seconds and an isNew flag for a device search, all
 * stored as given.
 */
package com.rallador.rec.netlib.param;

public class CmdSearchDeviceParameter extends CmdCommandParameter {

    private String utf8OfSSID;
    private String password;
    /**
     * Any int is accepted here, including zero or a negative value; no bound applies.
     */
    private int waitSeconds;
    /**
     * An int flag rather than a boolean.
     */
    private int isNew;

    public int getIsNew() {
        return isNew;
    }

    public String getPassword() {
        return password;
    }

    public String getUtf8OfSSID() {
        return utf8OfSSID;
    }

    public int getWaitSeconds() {
        return waitSeconds;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUtf8OfSSID(String utf8OfSSID) {
        this.utf8OfSSID = utf8OfSSID;
    }

    public void setWaitSeconds(int waitSeconds) {
        this.waitSeconds = waitSeconds;
    }
}
