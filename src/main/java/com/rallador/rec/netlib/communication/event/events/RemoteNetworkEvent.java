/*
 * Reports the state of a remote network link: a code for connected, disconnected, connect failure,
 * error or REMOTE_NETWORK_HEAT_BEAT_DISCONNECT, plus the host address involved. Both are fixed at
 * construction.
 */
package com.rallador.rec.netlib.communication.event.events;

import java.net.InetSocketAddress;

public class RemoteNetworkEvent extends CommonEvent {
	private static final String TAG = RemoteNetworkEvent.class.getSimpleName();

	public enum RemoteNetworkCode {
		REMOTE_NETWORK_CONNECTED, REMOTE_NETWORK_DISCONNECTED, REMOTE_NETWORK_CONNECT_FAILED, REMOTE_NETWORK_ERROR, REMOTE_NETWORK_HEAT_BEAT_DISCONNECT
	}

	private RemoteNetworkCode networkCode;
	/**
	 * InetSocketAddress objects are immutable, so a shallow clone of this event still sees the
	 * same host and port.
	 */
	private InetSocketAddress hostAddress;

	public RemoteNetworkEvent(RemoteNetworkCode networkCode, InetSocketAddress hostAddress) {
		this.networkCode = networkCode;
		this.hostAddress = hostAddress;
	}

	public InetSocketAddress getHostAddress() {
		return hostAddress;
	}

	public RemoteNetworkCode getNetworkCode() {
		return networkCode;
	}

	@Override
	public String toString() {
		return "RemoteNetworkEvent{" + "networkCode=" + networkCode + ", hostAddress=" + hostAddress + '}';
	}
}
