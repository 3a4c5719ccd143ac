/*
 * Wraps one NetworkStateManager.NetworkState value so that a network state change can travel as a
 * CommonEvent. The state is set in the constructor and only read afterwards.
 */
package com.rallador.rec.netlib.communication.event.events;

import com.rallador.rec.netlib.communication.network.state.NetworkStateManager;

public class NetworkStateEvent extends CommonEvent {
	private static final String TAG = NetworkStateEvent.class.getSimpleName();

	private NetworkStateManager.NetworkState networkState;

	public NetworkStateEvent(NetworkStateManager.NetworkState networkState) {
		this.networkState = networkState;
	}

	public NetworkStateManager.NetworkState getNetworkState() {
		return networkState;
	}

	@Override
	public String toString() {
		return "NetworkStateEvent{" + "networkState=" + networkState + '}';
	}
}
