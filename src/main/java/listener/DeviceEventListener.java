package listener;

/**
 * Every timer reply of a device, whatever its kind (alarm, sun timer, anti-thief): the result of a
 * set, and the update of the stored timers after a query.
 */
public interface DeviceEventListener {
    void onDeviceUpdated(String mac);

    void onDeviceResult(String mac, int result);
}
