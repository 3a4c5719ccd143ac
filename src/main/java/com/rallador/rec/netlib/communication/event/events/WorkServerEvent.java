/*
 * Reports progress with a work server: its address was got, joining succeeded or was refused, or
 * the server disconnected. The event also carries that server's socket address.
 */
package com.rallador.rec.netlib.communication.event.events;

import java.net.InetSocketAddress;

public class WorkServerEvent extends CommonEvent {
	private static final String TAG = WorkServerEvent.class.getSimpleName();

	public enum WorkServerCode {
		WORK_SERVER_GOT, WORK_SERVER_JOINED, WORK_SERVER_JOIN_REFUSED, WORK_SERVER_DISCONNECTED
	}

	private WorkServerCode workServerCode;
	/**
	 * Shared by reference on clone. InetSocketAddress cannot change after creation, so both copies
	 * report the same host and port.
	 */
	private InetSocketAddress workServerAddress;

	public WorkServerEvent(WorkServerCode workServerCode, InetSocketAddress workServerAddress) {
		this.workServerCode = workServerCode;
		this.workServerAddress = workServerAddress;
	}

	public InetSocketAddress getWorkServerAddress() {
		return workServerAddress;
	}

	public WorkServerCode getWorkServerCode() {
		return workServerCode;
	}

	@Override
	public String toString() {
		return "WorkServerEvent{" + "workServerCode=" + workServerCode + ", workServerAddress=" + workServerAddress
				+ '}';
	}
}
