package listener;

/**
 * Alarm replies, sun timers included: the result of a set, and the device's alarm list (or sun
 * timer offset) after a query.
 */
public interface AlarmTimerListener {
    void onSetAlarmResult(String mac, int result);

    void onAlarmUpdated(String mac);
}
