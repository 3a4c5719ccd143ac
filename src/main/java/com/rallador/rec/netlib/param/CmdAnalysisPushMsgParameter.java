/*
 * Carries a raw push message string as a command parameter, stored unparsed as given.
 */
package com.rallador.rec.netlib.param;

public class CmdAnalysisPushMsgParameter extends CmdCommandParameter {
    private String pushData;

    public String getPushData() {
        return pushData;
    }

    public void setPushData(String pushData) {
        this.pushData = pushData;
    }

}
