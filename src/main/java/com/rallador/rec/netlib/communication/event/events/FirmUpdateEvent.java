/*
 * Reports the result of a firmware update for one device: its MAC as a long and whether the update
 * succeeded. Both are fixed at construction.
 */
package com.rallador.rec.netlib.communication.event.events;

public class FirmUpdateEvent extends CommonEvent {
	private static final String TAG = FirmUpdateEvent.class.getSimpleName();

	private long macAddress;
	private boolean isSuccess;

	public FirmUpdateEvent(long macAddress, boolean isSuccess) {
		this.macAddress = macAddress;
		this.isSuccess = isSuccess;
	}

	public long getUpdateDevice() {
		return macAddress;
	}

	public boolean isSuccess() {return isSuccess;}

	@Override
	public String toString() {
		return "FirmUpdateEvent{" + "updateDevice=" + macAddress + '}';
	}
}
