/*
 * equals and hashCode both delegate to the wrapped device, which keeps them consistent for sets
 * and list lookups.
 */
package ne;

import al.UpnpDevice;

/** A row of the casting device list: one UPnP device. Two items are equal when their device is. */
public class DeviceItem implements Device {
    private final UpnpDevice device;

    public DeviceItem(UpnpDevice device) {
        this.device = device;
    }

    @Override
    public UpnpDevice getDevice() {
        return device;
    }

    @Override
    public boolean equals(Object o) {
        // Other Device types never match, even when they wrap the same device.
        return o instanceof DeviceItem && device.equals(((DeviceItem) o).device);
    }

    @Override
    public int hashCode() {
        return device.hashCode();
    }

    @Override
    public String toString() {
        return device.getDetails().getFriendlyName();
    }
}
