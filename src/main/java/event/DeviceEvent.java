package event;

/**
 * The three dimmer presets. DimmerView keeps its state in one and posts it when the preset view
 * closes.
 */
public class DeviceEvent {
    private int percent1;
    private int percent2;
    private int percent3;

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
}
