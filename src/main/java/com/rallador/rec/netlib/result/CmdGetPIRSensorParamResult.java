/*
 * PIR sensor settings reply: mode, trigger time, delay, dusk level, measured lux and sensitivity,
 * each an int beside the inherited online state.
 */
package com.rallador.rec.netlib.result;

public class CmdGetPIRSensorParamResult extends CmdOnlineStatusResult {
	private int sensorMode; // 灵敏度模式 0x00: 低灵敏度,0x01: 中灵敏度,0x02: 高灵敏度,0x03: 自定义
	private int sensorTime; // 触发时间，范围：1s~60s
	private int sensorDuration; // 延迟时间，范围：10s~3600s
	/**
	 * One byte's range, so 0x80 (128) sits about midway between darker and brighter.
	 */
	private int sensorDusk; // 亮度范围在0x00~0xFF：较暗~较亮
	private int sensorLux; // 范围30~48000LUX，传感器光照强度，获取当前环境的光照强度
	/**
	 * Also a one-byte range, 0 to 255, like sensorDusk.
	 */
	private int sensorSensitivity; // 灵敏度0x00~0xFF：较弱~较强

	public int getSensorDuration() {
		return sensorDuration;
	}

	public int getSensorDusk() {
		return sensorDusk;
	}

	public int getSensorLux() {
		return sensorLux;
	}

	public int getSensorMode() {
		return sensorMode;
	}

	public int getSensorSensitivity() {
		return sensorSensitivity;
	}

	public int getSensorTime() {
		return sensorTime;
	}

	/**
	 * Setters store any int unchecked, so a delay of 5 or 4000 is kept even though it lies outside
	 * 10 to 3600.
	 */
	public void setSensorDuration(int sensorDuration) {
		this.sensorDuration = sensorDuration;
	}

	public void setSensorDusk(int sensorDusk) {
		this.sensorDusk = sensorDusk;
	}

	public void setSensorLux(int sensorLux) {
		this.sensorLux = sensorLux;
	}

	public void setSensorMode(int sensorMode) {
		this.sensorMode = sensorMode;
	}

	public void setSensorSensitivity(int sensorSensitivity) {
		this.sensorSensitivity = sensorSensitivity;
	}

	public void setSensorTime(int sensorTime) {
		this.sensorTime = sensorTime;
	}

}
