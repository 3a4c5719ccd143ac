package event;

/**
 * Opens the preset view of SocketDetailActivity with the three presets stored for deviceKey (the
 * device's MAC).
 */
public class DimmerValuesEvent {
    private int percent1;
    private int percent2;
    private int percent3;
    private String deviceKey;

    public int getPercent1() {
        return percent1;
    }

    public void setPercent1(int percent1) {
        this.percent1 = percent1;
    }

    public int getPercent2() {
        return percent2;
    }

    public void setPercent2(int percent2) {
        this.percent2 = percent2;
    }

    public int getPercent3() {
        return percent3;
    }

    public void setPercent3(int percent3) {
        this.percent3 = percent3;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }
}
