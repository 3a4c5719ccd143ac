/*
 * Tells whether one device, identified by its MAC as a long, is powered on. The flag and the MAC
 * are set once in the constructor.
 */
package com.rallador.rec.netlib.communication.event.events;

public class DevicePowerOnEvent extends CommonEvent {
	private static final String TAG = DevicePowerOnEvent.class.getSimpleName();

	private long macAddress;
	private boolean isPowerOn;

	public DevicePowerOnEvent(long macAddress, boolean isPowerOn) {
		this.macAddress = macAddress;
		this.isPowerOn = isPowerOn;
	}

	/**
	 * Returns the same long MAC value that was given to the constructor.
	 */
	public long getDevice() {
		return macAddress;
	}

	public boolean isPowerOn() {return isPowerOn;}

	@Override
	public String toString() {
		return "DevicePowerOnEvent{" + "updateDevice=" + macAddress + '}';
	}
}
