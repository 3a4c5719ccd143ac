/*
 * Works like DeviceSyncer but for ImageSyncItems: add keeps each instance once, matching by
 * identity because ImageSyncItem has no equals, and puts new items at the front; clear calls
 * upload on each item in list order before emptying the list.
 */
package app.upload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageSyncer {

    private final List pendingItems = Collections.synchronizedList(new ArrayList());

    public boolean add(ImageSyncItem item) {

        int index = pendingItems.indexOf(item);
        if (index == -1) {
            pendingItems.add(0, item);
        } else {
            pendingItems.set(index, item);
        }
        return true;
    }

    public void clear() {
        if (pendingItems != null && pendingItems.size() > 0) {
            for (int i = 0; i < pendingItems.size(); i++) {
                ((ImageSyncItem) pendingItems.get(i)).upload();
            }
            pendingItems.clear();
        }
    }
}
