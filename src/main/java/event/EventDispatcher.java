package event;

/**
 * Another name for the app's one bus: both getters return {@link EventBus#getInstance()}.
 */
public class EventDispatcher {

    public static EventBus getInstance() {
        return EventBus.getInstance();
    }

    public static EventBus getDefault() {
        return EventBus.getInstance();
    }
}
