/*
 * Process-wide holder of one single-thread executor for device requests: tasks run one at a time
 * in submission order, on a thread separate from ImageTaskQueue's.
 */
package app.upload;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceTaskQueue {
    private ExecutorService executor;

    private static DeviceTaskQueue instance;

    private DeviceTaskQueue() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static DeviceTaskQueue getInstance() {
        if (instance == null) {
            instance = new DeviceTaskQueue();
        }
        return instance;
    }

    public void execute(Runnable task) {
        // The Future returned by submit is discarded, so anything a task throws stays inside that
        // Future.
        executor.submit(task);
    }

}
