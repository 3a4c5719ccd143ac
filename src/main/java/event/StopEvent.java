package event;

/**
 * Add button of a detail screen while the count down page is shown.
 */
public class StopEvent {
}
