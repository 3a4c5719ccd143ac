/*
 * Holds a serverType int on the base parameter, with no MAC and no check.
 */
package com.rallador.rec.netlib.param;

public class CmdSetServerParameter extends CmdCommandParameter {

    private int serverType;

    public int getServerType() {
        return serverType;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

}
