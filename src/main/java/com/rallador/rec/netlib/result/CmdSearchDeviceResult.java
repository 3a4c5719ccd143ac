/*
 * Reply for one found device: auth code, company code and device type strings, a child type, and a
 * timeout flag, over the inherited MAC and online state.
 */
package com.rallador.rec.netlib.result;

public class CmdSearchDeviceResult extends CmdOnlineStatusResult {
	private String authCode; // 设备认证码
	private String companyCode; // 厂商ID
	private String deviceType; // 设备类型
	/**
	 * Defaults to 0 when never set, so a device without a child type reads as 0.
	 */
	private int childType; // 子设备类型，若没有可以忽略该值
	private boolean timeout; // 搜索超时的标志

	public String getAuthCode() {
		return authCode;
	}

	public int getChildType() {
		return childType;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public boolean isTimeout() {
		return timeout;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public void setChildType(int childType) {
		this.childType = childType;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setTimeout(boolean timeout) {
		this.timeout = timeout;
	}

}
