/*
 * Base parameter holding an API number and a description text; until set, the number reads 0 and
 * the text reads null.
 */
package com.rallador.rec.netlib.param;

public class CmdCommandParameter {
    private String apiDescription;
    private int apiID;

    public String getApiDescription() {
        return apiDescription;
    }

    public int getApiID() {
        return apiID;
    }

    public void setApiDescription(String apiDescription) {
        this.apiDescription = apiDescription;
    }

    public void setApiID(int apiID) {
        this.apiID = apiID;
    }
}
