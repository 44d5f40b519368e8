/*
 * Holds at most one listener; setting a new one replaces the old, and null stops forwarding.
 */
package oe;

import ne.Device;

/** Passes device list changes from the device manager on to the screen listening to them. */
public class DeviceListRegistry {
    private DeviceListListener listener;

    public void setDeviceListListener(DeviceListListener listener) {
        this.listener = listener;
    }

    public void onDeviceAdded(Device device) {
        // Events that arrive while no listener is set are dropped, not queued.
        if (listener != null) listener.onDeviceAdded(device);
    }

    public void onDeviceRemoved(Device device) {
        if (listener != null) listener.onDeviceRemoved(device);
    }
}
