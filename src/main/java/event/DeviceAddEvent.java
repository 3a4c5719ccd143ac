package event;

/**
 * Posted by the group list's empty-state add button; MainActivity opens the add-group screen.
 */
public class DeviceAddEvent {
}
