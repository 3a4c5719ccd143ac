package event;

/**
 * Posted by the device list's empty-state add button; MainActivity opens the add-device screen.
 */
public class AddDeviceEvent {
}
