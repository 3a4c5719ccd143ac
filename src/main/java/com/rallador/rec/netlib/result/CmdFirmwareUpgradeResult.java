package com.rallador.rec.netlib.result;

/**
 * Upgrade progress: result 0 with process as a percentage; result 255 ends it, finished when process is 255 too.
 */
public class CmdFirmwareUpgradeResult extends CmdCommonResult {
	private int process;

	public int getProcess() {
		return process;
	}

	public void setProcess(int process) {
		this.process = process;
	}

}
