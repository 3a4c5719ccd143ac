/*
 * Reports a countdown for one device: its MAC as a long and a count of seconds. Both are fixed at
 * construction and read through getters.
 */
package com.rallador.rec.netlib.communication.event.events;

public class DeviceCountdownOnEvent extends CommonEvent {
	private static final String TAG = DeviceCountdownOnEvent.class.getSimpleName();

	private long macAddress;
	private int seconds;

	public DeviceCountdownOnEvent(long macAddress, int seconds) {
		this.macAddress = macAddress;
		this.seconds = seconds;
	}

	/**
	 * Returns the raw long MAC passed to the constructor, not a device object.
	 */
	public long getDevice() {
		return macAddress;
	}

	public int getSeconds() {
		return seconds;
	}

	@Override
	public String toString() {
		return "FirmUpdateEvent{" + "updateDevice=" + macAddress + '}';
	}
}
