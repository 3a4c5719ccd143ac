package event;

/**
 * Subscribed to by the group device and group timer pages. It carries no data.
 */
public class SyncEvent {
}
