package event;

/**
 * Delete mode of a detail screen's list page. type 1 is the timer list, 2 the count down list and 3
 * the anti-thief list; mode 0 leaves delete mode and 1 enters it. allSelected syncs the screen's
 * select-all box.
 */
public class DeleteModeEvent {
    private int type;
    private int mode;
    private boolean allSelected;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }
}
