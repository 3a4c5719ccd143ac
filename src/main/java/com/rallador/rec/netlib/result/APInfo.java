/*
 * Holds one access-point entry of CmdGetApListResult's list: an int encryption code and the SSID,
 * both set and read through plain accessors.
 */
package com.rallador.rec.netlib.result;

public class APInfo {
	private int apEncrypt; // 该无线热点的加密方式
	private String apSsid; // 该无线热点的名称

	public int getApEncrypt() {
		return apEncrypt;
	}

	public String getApSsid() {
		return apSsid;
	}

	public void setApEncrypt(int apEncrypt) {
		this.apEncrypt = apEncrypt;
	}

	public void setApSsid(String apSsid) {
		this.apSsid = apSsid;
	}

}
