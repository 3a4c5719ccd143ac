/*
 * Records whether a command was sent and the text reason of a send failure; fields left unset stay
 * false and null.
 */
package com.rallador.rec.netlib.result;

public class CmdCommonSendResult {
	private boolean result; // 指令是否已经发送
	private String exception; // 发送异常的原因
	
	public String getException() {
		return exception;
	}
	public boolean isResult() {
		return result;
	}
	public void setException(String exception) {
		this.exception = exception;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
	
}
