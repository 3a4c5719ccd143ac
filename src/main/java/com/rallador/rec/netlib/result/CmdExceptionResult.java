/*
 * Carries an error code and its description; it extends CmdCommandParameter directly, not
 * CmdOnlineStatusResult, so it has no MAC or online fields.
 */
package com.rallador.rec.netlib.result;

import com.rallador.rec.netlib.param.CmdCommandParameter;

public class CmdExceptionResult extends CmdCommandParameter {
	private int exceptionId; // 异常的代码
	private String exceptionSrting; // 异常的描述

	public int getExceptionId() {
		return exceptionId;
	}

	public String getExceptionSrting() {
		return exceptionSrting;
	}

	public void setExceptionId(int exceptionId) {
		this.exceptionId = exceptionId;
	}

	public void setExceptionSrting(String exceptionSrting) {
		this.exceptionSrting = exceptionSrting;
	}

}
