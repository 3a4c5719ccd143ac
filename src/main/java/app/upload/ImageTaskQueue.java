/*
 * Lazily created single instance wrapping one single-thread executor, so image uploads run one at
 * a time in submission order and never share a thread with DeviceTaskQueue's work.
 */
package app.upload;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageTaskQueue {
    private ExecutorService executor;

    private static ImageTaskQueue instance;

    private ImageTaskQueue() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static ImageTaskQueue getInstance() {
        if (instance == null) {
            instance = new ImageTaskQueue();
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.submit(task);
    }
}
