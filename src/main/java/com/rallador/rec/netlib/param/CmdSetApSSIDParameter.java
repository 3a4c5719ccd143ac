/*
 * Holds an access point name and password as strings; neither is checked for length or null.
 */
package com.rallador.rec.netlib.param;

public class CmdSetApSSIDParameter extends CmdCommandParameter {
    private String apSsid;
    private String apPassword;

    public String getApPassword() {
        return apPassword;
    }
    public String getApSsid() {
        return apSsid;
    }
    public void setApPassword(String apPassword) {
        this.apPassword = apPassword;
    }
    public void setApSsid(String apSsid) {
        this.apSsid = apSsid;
    }


}
