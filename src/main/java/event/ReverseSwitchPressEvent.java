package event;

/**
 * A press on the reverse switch's up or down button. It carries no data.
 */
public class ReverseSwitchPressEvent {
}
