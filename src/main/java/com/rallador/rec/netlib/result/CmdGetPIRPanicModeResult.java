/*
 * PIR panic-mode reply holding one on/off int code beside the inherited online state.
 */
package com.rallador.rec.netlib.result;

public class CmdGetPIRPanicModeResult extends CmdOnlineStatusResult {
	private int panicMode; // 触发模式 0x00: 关闭,0x01: 开启

	public int getPanicMode() {
		return panicMode;
	}

	public void setPanicMode(int panicMode) {
		this.panicMode = panicMode;
	}

}
