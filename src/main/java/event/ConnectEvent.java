package event;

/**
 * Subscribed to by SmartWifiMessageActivity. It carries no data.
 */
public class ConnectEvent {
}
