/*
 * Command parameter that adds one log level to CmdCommandParameter; the level stays 0 until set.
 */
package com.rallador.rec.netlib.param;

/**
 * logLevel takes the values of NetworkLibConstants.LogLevel.
 */
public class CmdSetLogParameter extends CmdCommandParameter {
    private int logLevel;

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

}
