/*
 * Base for many device replies here: MAC address, serial index, UDP, TCP and server link flags,
 * and the local-control lock flag. Subclasses add command-specific fields on top.
 */
package com.rallador.rec.netlib.result;

import com.rallador.rec.netlib.param.CmdCommandParameter;

public class CmdOnlineStatusResult extends CmdCommandParameter {
	private String macAddr; // mac地址
	/**
	 * Defaults to 0 when never set.
	 */
	private int snIndex; // 序列号，如果用于一些指令没有地址等特征的话，可用其进行控制对应的序列号
	/**
	 * The three link flags are set separately and each defaults to false.
	 */
	private boolean udpOnline; // udp连接的状态
	private boolean tcpOnline; // tcp连接的状态
	private boolean serverOnline; // 是否连接服务器
	/**
	 * Its accessors are named isbLocked and setbLocked, following the field name.
	 */
	private boolean bLocked; // 设备是否锁定本地控制 true:锁定状态 不接受本地任何按键或开关的控制

	public String getMacAddr() {
		return macAddr;
	}

	public int getSnIndex() {
		return snIndex;
	}

	public boolean isServerOnline() {
		return serverOnline;
	}

	public boolean isTcpOnline() {
		return tcpOnline;
	}

	public boolean isUdpOnline() {
		return udpOnline;
	}

	public boolean isbLocked() {
		return bLocked;
	}

	public void setMacAddr(String macAddr) {
		this.macAddr = macAddr;
	}

	public void setServerOnline(boolean serverOnline) {
		this.serverOnline = serverOnline;
	}

	public void setSnIndex(int snIndex) {
		this.snIndex = snIndex;
	}

	public void setTcpOnline(boolean tcpOnline) {
		this.tcpOnline = tcpOnline;
	}

	public void setUdpOnline(boolean udpOnline) {
		this.udpOnline = udpOnline;
	}

	public void setbLocked(boolean bLocked) {
		this.bLocked = bLocked;
	}

}
