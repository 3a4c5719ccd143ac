package event;

/**
 * Select-all toggle from MainActivity. pageType 0 is the device list, 1 the group list.
 */
public class CheckAllEvent {
    private int pageType;
    private boolean checked;

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
