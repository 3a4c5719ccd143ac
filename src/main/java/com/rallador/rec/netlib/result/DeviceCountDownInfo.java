/*
 * One countdown entry: index, bright and fre levels, countdown time, repeat and activation ints;
 * it does not extend DeviceTimerInfo, so it has no start or stop times.
 */
package com.rallador.rec.netlib.result;

public class DeviceCountDownInfo {
	private int index;
	private int brightLevel;
	private int freLevel;
	private int countdownTime;
	private int repeat;
	/**
	 * Kept as an int code, not a boolean, like bActivated in DeviceTimerInfo; accessors are
	 * getbActivated and setbActivated.
	 */
	private int bActivated;

	public int getBrightLevel() {
		return brightLevel;
	}

	public int getCountdownTime() {
		return countdownTime;
	}

	public int getFreLevel() {
		return freLevel;
	}

	public int getIndex() {
		return index;
	}

	public int getRepeat() {
		return repeat;
	}

	public int getbActivated() {
		return bActivated;
	}

	public void setBrightLevel(int brightLevel) {
		this.brightLevel = brightLevel;
	}

	public void setCountdownTime(int countdownTime) {
		this.countdownTime = countdownTime;
	}

	public void setFreLevel(int freLevel) {
		this.freLevel = freLevel;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	public void setbActivated(int bActivated) {
		this.bActivated = bActivated;
	}

}
