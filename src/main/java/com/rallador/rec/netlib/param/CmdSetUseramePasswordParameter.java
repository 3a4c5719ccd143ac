package com.rallador.rec.netlib.param;

/**
 * Account the library uses for the cloud relay; the password is passed MD5-encoded.
 */
public class CmdSetUseramePasswordParameter extends CmdCommandParameter {
    private String userName;
    private String password;

    public String getPassword() {
        return password;
    }

    public String getUserName() {
        return userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
