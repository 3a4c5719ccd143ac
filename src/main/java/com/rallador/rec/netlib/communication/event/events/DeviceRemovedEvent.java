/*
 * Wraps the WifiDevice that was removed, carrying the whole device object rather than only a MAC
 * value.
 */
package com.rallador.rec.netlib.communication.event.events;

import com.rallador.rec.netlib.communication.protocol.WifiDevice;

public class DeviceRemovedEvent extends CommonEvent {
	private static final String TAG = DeviceRemovedEvent.class.getSimpleName();

	/**
	 * A clone of this event shares this reference, because CommonEvent.clone is a shallow
	 * Object.clone.
	 */
	private WifiDevice removedDevice;

	public DeviceRemovedEvent(WifiDevice removedDevice) {
		this.removedDevice = removedDevice;
	}

	public WifiDevice getRemovedDevice() {
		return removedDevice;
	}

	@Override
	public String toString() {
		return "DeviceRemovedEvent{" + "removedDevice=" + removedDevice + '}';
	}
}
