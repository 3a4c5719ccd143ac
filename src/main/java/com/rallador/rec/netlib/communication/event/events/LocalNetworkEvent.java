/*
 * Describes a change in a local socket: a code for connected, disconnected, connect failure or
 * error, plus the local port it concerns. Both values are fixed at construction.
 */
package com.rallador.rec.netlib.communication.event.events;

public class LocalNetworkEvent extends CommonEvent {
	private static final String TAG = LocalNetworkEvent.class.getSimpleName();

	public enum LocalNetworkCode {
		LOCAL_SOCKET_CONNECTED, LOCAL_SOCKET_DISCONNECTED, LOCAL_SOCKET_CONNECT_FAILED, LOCAL_SOCKET_ERROR
	}

	private LocalNetworkCode networkCode;
	/**
	 * A plain int with no range check, so any value given is stored as is.
	 */
	private int localPort;

	public LocalNetworkEvent(LocalNetworkCode networkCode, int localPort) {
		this.networkCode = networkCode;
		this.localPort = localPort;
	}

	public int getLocalPort() {
		return localPort;
	}

	public LocalNetworkCode getNetworkCode() {
		return networkCode;
	}

	@Override
	public String toString() {
		return "LocalNetworkEvent{" + "networkCode=" + networkCode + ", localPort=" + localPort + '}';
	}
}
