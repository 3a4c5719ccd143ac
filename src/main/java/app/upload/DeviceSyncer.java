package app.upload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceSyncer {

    private final List listeners = Collections.synchronizedList(new ArrayList());

    /**
     * A new item goes to the front. An item already present by equals is replaced in place. Always
     * returns true.
     */
    public boolean add(DeviceSyncItem item) {
        int index = listeners.indexOf(item);
        if (index == -1) {
            listeners.add(0, item);
        } else {
            listeners.set(index, item);
        }
        return true;
    }

    /**
     * Calls run2 on every queued item in list order, then empties the list.
     */
    public void clear() {
        if (listeners != null && listeners.size() > 0) {
            for (int i = 0; i < listeners.size(); i++) {
                ((DeviceSyncItem) listeners.get(i)).run2();
            }
            listeners.clear();
        }
    }
}
