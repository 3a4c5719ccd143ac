package listener;

/**
 * Anti-thief timer replies: the result of a set, and the device's anti-thief list after a query.
 */
public interface AntiTheftListener {
    void onSetAntiTheftResult(String mac, int result);

    void onAntiTheftUpdated(String mac);
}
