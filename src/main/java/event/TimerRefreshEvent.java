package event;

/**
 * Asks the list page of the given type (1 timers, 3 anti-thief) to query its timers again.
 */
public class TimerRefreshEvent {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
