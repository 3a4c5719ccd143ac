/*
 * Device status reply: a pin index plus five int levels, two of them presets, on top of the
 * inherited MAC and online state; every field is a plain accessor pair with no range checks.
 */
package com.rallador.rec.netlib.result;

public class CmdDeviceStatusResult extends CmdOnlineStatusResult {
	/**
	 * Defaults to 0 when never set, which reads the same as pin 0.
	 */
	private int pinIndex;
	private int brightLevel;
	private int freLevel;
	private int resLevel;
	private int preLevel1; // 预设1
	private int preLevel2; // 预设2

	public int getBrightLevel() {
		return brightLevel;
	}

	public int getFreLevel() {
		return freLevel;
	}

	public int getPinIndex() {
		return pinIndex;
	}

	public int getPreLevel1() {
		return preLevel1;
	}

	public int getPreLevel2() {
		return preLevel2;
	}

	public int getResLevel() {
		return resLevel;
	}

	public void setBrightLevel(int brightLevel) {
		this.brightLevel = brightLevel;
	}

	public void setFreLevel(int freLevel) {
		this.freLevel = freLevel;
	}

	public void setPinIndex(int pinIndex) {
		this.pinIndex = pinIndex;
	}

	public void setPreLevel1(int preLevel1) {
		this.preLevel1 = preLevel1;
	}

	public void setPreLevel2(int preLevel2) {
		this.preLevel2 = preLevel2;
	}

	public void setResLevel(int resLevel) {
		this.resLevel = resLevel;
	}

}
