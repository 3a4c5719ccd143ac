/*
 * Shared timer entry for alarms and anti-theft: index, activation code, weekday mask, start and
 * stop times split into hour and minute, and hold durations. All are unchecked ints with plain
 * accessors.
 */
package com.rallador.rec.netlib.result;

// 闹钟和防盗都是采用这个结构体
public class DeviceTimerInfo {
	private int index; // 定时器索引号，范围0~(n -1)，最多n个定时器
	private int bActivated; // 定时器激活开关，0x00：非激活状态；0x01：激活状态
	/**
	 * Example: 0x41 sets bit0 and bit6, Sunday and Saturday; 0x3E sets bits 1 to 5, Monday to
	 * Friday; 0x7F means every day.
	 */
	private int repeat; // 定时器循环周期，每bit表示每周中的哪一天，从最低位(bit0)到最高位(bit6)分别表示周日到周六
	/**
	 * Hour and minute are separate ints, so 7:30 is startHour 7 with startMinute 30.
	 */
	private int startHour; // 开始时间，格式“时：分”
	private int startMinute; // 开始时间，格式“时：分”
	/**
	 * No setter enforces the limit below 65535; any int is stored as given.
	 */
	private int startHoldTime; // 动作持续时间(s), <65535s, 为0表示无持续时间
	private int stopHour; // 结束时间，格式“时：分”
	private int stopMinute; // 结束时间，格式“时：分”
	private int stopHoldTime; // 动作持续时间(s), <65535s, 为0表示无持续时间

	public int getIndex() {
		return index;
	}

	public int getRepeat() {
		return repeat;
	}

	public int getStartHoldTime() {
		return startHoldTime;
	}

	public int getStartHour() {
		return startHour;
	}

	public int getStartMinute() {
		return startMinute;
	}

	public int getStopHoldTime() {
		return stopHoldTime;
	}

	public int getStopHour() {
		return stopHour;
	}

	public int getStopMinute() {
		return stopMinute;
	}

	public int getbActivated() {
		return bActivated;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	public void setStartHoldTime(int startHoldTime) {
		this.startHoldTime = startHoldTime;
	}

	public void setStartHour(int startHour) {
		this.startHour = startHour;
	}

	public void setStartMinute(int startMinute) {
		this.startMinute = startMinute;
	}

	public void setStopHoldTime(int stopHoldTime) {
		this.stopHoldTime = stopHoldTime;
	}

	public void setStopHour(int stopHour) {
		this.stopHour = stopHour;
	}

	public void setStopMinute(int stopMinute) {
		this.stopMinute = stopMinute;
	}

	public void setbActivated(int bActivated) {
		this.bActivated = bActivated;
	}

}
