package event;

/**
 * Download progress of the app update, in percent.
 */
public class DownloadProgressEvent {
    private int progress;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
