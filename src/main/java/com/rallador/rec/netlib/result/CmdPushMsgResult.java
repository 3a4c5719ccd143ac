/*
 * Device-initiated event report: time, type, flag and two data values on top of the inherited
 * online state; the flag and data values carry event details alongside the type.
 */
package com.rallador.rec.netlib.result;

// 注意，客户端收到该类的实例时，不能够对该类直接解析，因为可能存在多个上报情景
public class CmdPushMsgResult extends CmdOnlineStatusResult {
	/**
	 * Seconds, not milliseconds: multiply by 1000 for java.util.Date, so 60 becomes 60000 ms.
	 */
	private long eventTime; // 事件的发生的时间，时间的计算是离1970-01-01 0:0:0的秒，如果设备没有获取到时间，则值为0
	private int eventType; // 事件类型，包含门传感器，窃电，倒计时，闹钟以及防盗定时器等
	private int eventFlag; // 事件更详细的标志
	private int eventData1; // 事件相关的附带数据1
	/**
	 * Held as a long, unlike the int eventData1, so it can carry values above Integer.MAX_VALUE.
	 */
	private long eventData2; // 事件相关的附带数据2

	public int getEventData1() {
		return eventData1;
	}

	public long getEventData2() {
		return eventData2;
	}

	public int getEventFlag() {
		return eventFlag;
	}

	public long getEventTime() {
		return eventTime;
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventData1(int eventData1) {
		this.eventData1 = eventData1;
	}

	public void setEventData2(long eventData2) {
		this.eventData2 = eventData2;
	}

	public void setEventFlag(int eventFlag) {
		this.eventFlag = eventFlag;
	}

	public void setEventTime(long eventTime) {
		this.eventTime = eventTime;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

}
