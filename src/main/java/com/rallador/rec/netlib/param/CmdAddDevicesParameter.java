/*
 * Bundles device entries so they can be added in one command.
 */
package com.rallador.rec.netlib.param;

import java.util.ArrayList;
import java.util.List;

public class CmdAddDevicesParameter extends CmdCommandParameter {
    /**
     * The list starts empty, so callers can append through getList; setList replaces the reference
     * and also accepts null.
     */
    private List<CmdAddDevicesChild> list = new ArrayList<CmdAddDevicesChild>();

    public List<CmdAddDevicesChild> getList() {
        return list;
    }

    public void setList(List<CmdAddDevicesChild> list) {
        this.list = list;
    }
}
