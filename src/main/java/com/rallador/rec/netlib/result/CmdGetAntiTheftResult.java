/*
 * Anti-theft query reply: a pin index and a list of DeviceAntiTheftInfo timer entries, with the
 * inherited online state.
 */
package com.rallador.rec.netlib.result;

import java.util.ArrayList;
import java.util.List;

public class CmdGetAntiTheftResult extends CmdOnlineStatusResult {
	private int pinIndex; // 管脚索引号
	/**
	 * Starts empty, not null; getData returns this same list and setData replaces it with the
	 * caller's.
	 */
	private List<DeviceAntiTheftInfo> data = new ArrayList<DeviceAntiTheftInfo>();

	public List<DeviceAntiTheftInfo> getData() {
		return this.data;
	}

	public int getPinIndex() {
		return pinIndex;
	}

	public void setData(List<DeviceAntiTheftInfo> data) {
		this.data = data;
	}

	public void setPinIndex(int pinIndex) {
		this.pinIndex = pinIndex;
	}

}
