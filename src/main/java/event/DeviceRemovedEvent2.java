package event;

import com.rallador.recpro.entity.Device;

/**
 * Posted when a detail screen unbinds its device; the device list drops the row.
 */
public class DeviceRemovedEvent2 {
    private Device device;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
