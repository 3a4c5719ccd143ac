package listener;

/**
 * Router replies: the result of setting the check time, and the stored check time after a query.
 */
public interface RouterListener {
    void onRouterResult(int result);

    void onRouterCheckTimeUpdated(String mac);
}
