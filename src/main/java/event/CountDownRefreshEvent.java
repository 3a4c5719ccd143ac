package event;

/**
 * Asks the count down page to query its count downs again.
 */
public class CountDownRefreshEvent {
}
