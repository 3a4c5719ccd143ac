/*
 * Firmware version reply: a software version string and a URL string, with inherited online state;
 * both stay null until set.
 */
package com.rallador.rec.netlib.result;

public class CmdGetFirmwareVersionResult extends CmdOnlineStatusResult {
	private String swVersion;
	private String swUrl;

	public String getSwUrl() {
		return swUrl;
	}

	public String getSwVersion() {
		return swVersion;
	}

	public void setSwUrl(String swUrl) {
		this.swUrl = swUrl;
	}

	public void setSwVersion(String swVersion) {
		this.swVersion = swVersion;
	}

}
