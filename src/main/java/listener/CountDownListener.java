package listener;

/**
 * Count down replies: the result of a set, and the device's count down list after a query.
 */
public interface CountDownListener {
    void onSetCountDownResult(String mac, int result);

    void onCountDownUpdated(String mac);
}
