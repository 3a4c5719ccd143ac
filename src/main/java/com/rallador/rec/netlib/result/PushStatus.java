/*
 * Pairs one pin index with its push on/off code; CmdDeviceInfoResult keeps a list of these.
 */
package com.rallador.rec.netlib.result;

public class PushStatus {
	private int pinIndex;
	private int pushStatus; // 某个管脚的上报状态,0:关闭，1:开启

	public int getPinIndex() {
		return pinIndex;
	}

	public int getPushStatus() {
		return pushStatus;
	}

	public void setPinIndex(int pinIndex) {
		this.pinIndex = pinIndex;
	}

	public void setPushStatus(int pushStatus) {
		this.pushStatus = pushStatus;
	}

}
