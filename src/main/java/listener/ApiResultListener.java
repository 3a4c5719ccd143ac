package listener;

/**
 * Replies that refresh a stored device (status, control, info, IP, online state), with the API id
 * of the command that was answered.
 */
public interface ApiResultListener {
    void onApiResult(String mac, int apiId);
}
