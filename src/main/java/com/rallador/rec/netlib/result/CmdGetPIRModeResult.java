package com.rallador.rec.netlib.result;

/**
 * mode takes the values of NetworkLibConstants.PIR_MODE.
 */
public class CmdGetPIRModeResult extends CmdOnlineStatusResult {
	private int mode;

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

}
