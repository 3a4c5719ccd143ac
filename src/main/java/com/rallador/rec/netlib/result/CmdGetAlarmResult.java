/*
 * Alarm query reply: a pin index and a list of DeviceAlarmInfo timer entries, plus the inherited
 * online state.
 */
package com.rallador.rec.netlib.result;

import java.util.ArrayList;
import java.util.List;

public class CmdGetAlarmResult extends CmdOnlineStatusResult {
	private int pinIndex;
	/**
	 * Starts empty rather than null; setData swaps in the caller's list.
	 */
	private List<DeviceAlarmInfo> data = new ArrayList<DeviceAlarmInfo>();

	public List<DeviceAlarmInfo> getData() {
		return this.data;
	}

	public int getPinIndex() {
		return pinIndex;
	}

	public void setData(List<DeviceAlarmInfo> data) {
		this.data = data;
	}

	public void setPinIndex(int pinIndex) {
		this.pinIndex = pinIndex;
	}

}
