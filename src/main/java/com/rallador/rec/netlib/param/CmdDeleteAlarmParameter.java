package com.rallador.rec.netlib.param;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the listed entries of one channel's table.
 */
public class CmdDeleteAlarmParameter extends CmdCommandWithPinParameter {
    private List<Integer> index = new ArrayList<Integer>();

    public List<Integer> getIndex() {
        return index;
    }

    public void setIndex(List<Integer> index) {
        this.index = index;
    }

}
