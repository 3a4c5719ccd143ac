package event;

/**
 * Delete button of a detail screen while the count down page is shown.
 */
public class DeleteAllEvent {
}
