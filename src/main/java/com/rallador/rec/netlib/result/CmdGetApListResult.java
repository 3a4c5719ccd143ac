/*
 * Access-point list reply: an int status and APInfo entries; it extends CmdCommandParameter
 * directly, so it has no online-status fields.
 */
package com.rallador.rec.netlib.result;

import com.rallador.rec.netlib.param.CmdCommandParameter;

import java.util.ArrayList;
import java.util.List;

public class CmdGetApListResult extends CmdCommandParameter {
	// 返回结果，0x00代表执行成功，非0代表执行失败
	private int result;
	/**
	 * A result given no entries still iterates as an empty list, not null.
	 */
	private List<APInfo> apList = new ArrayList<APInfo>();

	public List<APInfo> getApList() {
		return apList;
	}

	public int getResult() {
		return result;
	}

	public void setApList(List<APInfo> apList) {
		this.apList = apList;
	}

	public void setResult(int result) {
		this.result = result;
	}

}
