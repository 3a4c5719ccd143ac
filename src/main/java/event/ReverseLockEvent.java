package event;

/**
 * Lock state of the reverse switch page, reported to ReverseSwitchDetailActivity.
 */
public class ReverseLockEvent {
    private boolean locked;

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
