/*
 * Carries an appPause int on the base parameter; the accessors simply store and return it.
 */
package com.rallador.rec.netlib.param;

public class CmdSetPhoneSleepParameter extends CmdCommandParameter {
    private int appPause;

    public void setAppPause(int appPause) {
        this.appPause = appPause;
    }

    public int getAppPause() {
        return appPause;
    }
}
