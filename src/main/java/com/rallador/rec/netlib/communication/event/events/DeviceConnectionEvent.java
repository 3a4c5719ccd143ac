/*
 * Carries a device's reachability change: its MAC held as a long, plus a code naming the transport
 * (UDP or TCP) and whether it became accessible. Both values are fixed at construction.
 */
package com.rallador.rec.netlib.communication.event.events;

public class DeviceConnectionEvent extends CommonEvent {
	private static final String TAG = DeviceConnectionEvent.class.getSimpleName();
	private long macAddress;
	private DeviceConnectionCode connectionCode;

	/**
	 * UDP and TCP are reported as separate codes, so each event speaks for only one transport.
	 */
	public enum DeviceConnectionCode {
		UDP_ACCESSIBLE, UDP_INACCESSIBLE, TCP_ACCESSIBLE, TCP_INACCESSIBLE
	}

	public DeviceConnectionEvent(long macAddress, DeviceConnectionCode connectionCode) {
		this.macAddress = macAddress;
		this.connectionCode = connectionCode;
	}

	public DeviceConnectionCode getConnectionCode() {
		return connectionCode;
	}

	public long getMacAddress() {
		return macAddress;
	}

	@Override
	public String toString() {
		return "DeviceConnectionEvent{" + "connectionCode=" + connectionCode + ", macAddress=" + macAddress + '}';
	}
}
