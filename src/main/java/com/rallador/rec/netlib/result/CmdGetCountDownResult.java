/*
 * Countdown query reply: a pin index and its DeviceCountDownInfo entries, which have their own
 * layout rather than the timer one, plus online state.
 */
package com.rallador.rec.netlib.result;

import java.util.ArrayList;
import java.util.List;

public class CmdGetCountDownResult extends CmdOnlineStatusResult {
	private int pinIndex;
	/**
	 * Begins empty; getData returns this list itself, not a copy.
	 */
	private List<DeviceCountDownInfo> data = new ArrayList<DeviceCountDownInfo>();

	public List<DeviceCountDownInfo> getData() {
		return this.data;
	}

	public int getPinIndex() {
		return pinIndex;
	}

	public void setData(List<DeviceCountDownInfo> data) {
		this.data = data;
	}

	public void setPinIndex(int pinIndex) {
		this.pinIndex = pinIndex;
	}

}
