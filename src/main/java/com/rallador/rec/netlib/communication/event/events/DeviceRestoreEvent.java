/*
 * Names the single device to restore by its MAC as a long and carries nothing else. The value is
 * set once by the constructor.
 */
package com.rallador.rec.netlib.communication.event.events;

public class DeviceRestoreEvent extends CommonEvent {
	private static final String TAG = DeviceRestoreEvent.class.getSimpleName();

	private long macAddress;

	public DeviceRestoreEvent(long macAddress) {
		this.macAddress = macAddress;
	}

	public long getRestoreDevice() {
		return macAddress;
	}

	@Override
	public String toString() {
		return "DeviceRestoreEvent{" + "updateDevice=" + macAddress + '}';
	}
}
