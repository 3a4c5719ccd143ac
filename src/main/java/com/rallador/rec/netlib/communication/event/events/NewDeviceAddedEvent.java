/*
 * Announces an added WifiDevice together with a type naming its source: found locally or remotely,
 * updated from the cloud, shared from another, or already added by another user.
 */
package com.rallador.rec.netlib.communication.event.events;

import com.rallador.rec.netlib.communication.protocol.WifiDevice;

public class NewDeviceAddedEvent extends CommonEvent {
	private static final String TAG = NewDeviceAddedEvent.class.getSimpleName();

	public enum NewDeviceAddType {
		LOCAL_FOUND, REMOTE_FOUND, UPDATE_FROM_CLOUD, SHARED_FROM_OTHER, HAS_ADDED_BY_OTHER_USER
	}

	private NewDeviceAddType addType;
	/**
	 * Cloning the event copies only this reference, so the clones share the same device.
	 */
	private WifiDevice addedDevice;

	public NewDeviceAddedEvent(NewDeviceAddType addType, WifiDevice addedDevice) {
		this.addType = addType;
		this.addedDevice = addedDevice;
	}

	public NewDeviceAddType getAddType() {
		return addType;
	}

	public WifiDevice getAddedDevice() {
		return addedDevice;
	}

	@Override
	public String toString() {
		return "NewDeviceAddedEvent{" + "addType=" + addType + ", addedDevice=" + addedDevice + '}';
	}
}
