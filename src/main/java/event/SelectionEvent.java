package event;

/**
 * Selection mode of the device list (pageType 0) or the group list (pageType 1). Mode 0 leaves
 * selection mode; other modes enter it. allChecked drives MainActivity's select-all box.
 */
public class SelectionEvent {
    private int pageType;
    private int mode;
    private boolean allChecked;

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isAllChecked() {
        return allChecked;
    }

    public void setAllChecked(boolean allChecked) {
        this.allChecked = allChecked;
    }
}
