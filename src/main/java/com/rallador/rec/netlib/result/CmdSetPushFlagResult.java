/*
 * Push-flag set reply holding one pin index and its push status int, the same pair PushStatus
 * holds, beside the inherited online state.
 */
package com.rallador.rec.netlib.result;

public class CmdSetPushFlagResult extends CmdOnlineStatusResult {
	private int pinIndex; // 管脚索引号
	private int pushStatus; // 上报状态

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
