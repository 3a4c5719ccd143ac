/*
 * Device IP reply storing the address as a single int, plus online state.
 */
package com.rallador.rec.netlib.result;

public class CmdGetDeviceIpResult extends CmdOnlineStatusResult {
	private int ipAddr;

	public int getIpAddr() {
		return ipAddr;
	}

	public void setIpAddr(int ipAddr) {
		this.ipAddr = ipAddr;
	}

}
