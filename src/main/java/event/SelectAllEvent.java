package event;

/**
 * Select-all box of a detail screen, for the list page of the given type (1 timers, 3 anti-thief).
 */
public class SelectAllEvent {
    private int type;
    private boolean checked;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
