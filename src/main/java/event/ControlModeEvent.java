package event;

/**
 * Add button of a detail screen, for the list page of the given type (1 timers, 3 anti-thief).
 */
public class ControlModeEvent {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
