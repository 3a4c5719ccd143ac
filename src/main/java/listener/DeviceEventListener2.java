/*
 * Reports the result code of a factory reset for one device MAC.
 */
package listener;

public interface DeviceEventListener2 {
    void onResetFactorySetting(String mac, int result);
}
