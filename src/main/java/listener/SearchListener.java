package listener;

/**
 * Device search replies. timeout is true when the search timed out; otherwise mac names the device
 * found.
 */
public interface SearchListener {
    void onSearchResult(boolean timeout, String mac);
}
