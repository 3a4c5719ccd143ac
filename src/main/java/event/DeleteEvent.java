package event;

/**
 * Delete request from MainActivity. pageType 0 is the device list, 1 the group list.
 */
public class DeleteEvent {
    private int pageType;

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }
}
