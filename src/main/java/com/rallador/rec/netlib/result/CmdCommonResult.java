package com.rallador.rec.netlib.result;

/**
 * Reply that carries a result code: 0 means the command was carried out.
 */
public class CmdCommonResult extends CmdOnlineStatusResult {
	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

}
