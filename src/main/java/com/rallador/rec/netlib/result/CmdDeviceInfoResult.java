/*
 * Device information reply: name, software and hardware version strings, an infoStatus code
 * string, and a list of per-pin push on/off entries, on top of the inherited online state.
 */
package com.rallador.rec.netlib.result;

import java.util.ArrayList;
import java.util.List;

public class CmdDeviceInfoResult extends CmdOnlineStatusResult {
	private String deviceName; // 设备名称
	private String swVersion; // 当前设备的软件版本
	private String hwVersion; // 当前设备的硬件版本
	private String infoStatus; // "0": 出错通知配置的状态；"1"：请求最新版本失败，当前为最新版本；"2"：请求最新版本失败，当前版本为非最新版，请求APP升级最新版本
	/**
	 * Starts as an empty list, so a fresh result can be iterated or appended to without a null
	 * check.
	 */
	private List<PushStatus> pushFlag = new ArrayList<PushStatus>();

	public String getDeviceName() {
		return deviceName;
	}

	public String getHwVersion() {
		return hwVersion;
	}

	public String getInfoStatus() {
		return infoStatus;
	}

	/**
	 * Returns the held list itself, not a copy, so changes made through it alter this result.
	 */
	public List<PushStatus> getPushFlag() {
		return pushFlag;
	}

	public String getSwVersion() {
		return swVersion;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setHwVersion(String hwVersion) {
		this.hwVersion = hwVersion;
	}

	public void setInfoStatus(String infoStatus) {
		this.infoStatus = infoStatus;
	}

	public void setPushFlag(List<PushStatus> pushFlag) {
		this.pushFlag = pushFlag;
	}

	public void setSwVersion(String swVersion) {
		this.swVersion = swVersion;
	}

}
