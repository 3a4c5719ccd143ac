package listener;

/**
 * PIR (motion sensor) replies: the stored mode, panic mode or sensor parameters after a query,
 * and the result of each set.
 */
public interface DeviceStateListener {
    void onPirModeUpdated(String mac);

    void onPirPanicModeUpdated(String mac);

    void onPirSensorParamUpdated(String mac);

    void onSetPirModeResult(String mac, int result);

    void onSetPirPanicModeResult(String mac, int result);

    void onSetPirSensorParamResult(String mac, int result);
}
