/*
 * Router check reply holding one int checkTime beside the inherited online state.
 */
package com.rallador.rec.netlib.result;

public class CmdGetRouterResult extends CmdOnlineStatusResult {
	private int checkTime;

	public int getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(int checkTime) {
		this.checkTime = checkTime;
	}

}
