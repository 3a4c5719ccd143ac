package event;

/**
 * The tab picked on the energy screen.
 */
public class TabSelectedEvent {
    private int tabIndex;

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}
