/*
 * Sun-alarm offset reply: a pin index and a list of SunTimerInfo entries, plus the inherited
 * online state.
 */
package com.rallador.rec.netlib.result;

import java.util.ArrayList;
import java.util.List;

public class CmdGetSunAlarmOffsetResult extends CmdOnlineStatusResult {
	private int pinIndex; // 管脚索引号
	/**
	 * Starts empty and stays non-null until setData; getData hands out this list itself.
	 */
	private List<SunTimerInfo> data = new ArrayList<SunTimerInfo>();

	public List<SunTimerInfo> getData() {
		return this.data;
	}

	public int getPinIndex() {
		return pinIndex;
	}

	public void setData(List<SunTimerInfo> data) {
		this.data = data;
	}

	public void setPinIndex(int pinIndex) {
		this.pinIndex = pinIndex;
	}

}
