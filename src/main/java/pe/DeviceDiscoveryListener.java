package pe;

import al.UpnpDevice;

/**
 * Receives the renderers the UPnP search finds or loses and hands them to the controller's device
 * manager.
 */
public class DeviceDiscoveryListener {
    public void deviceAdded(UpnpDevice device) {
        UpnpController.getInstance().getDeviceManager().addDevice(device);
    }

    public void deviceRemoved(UpnpDevice device) {
        UpnpController.getInstance().getDeviceManager().removeDevice(device);
    }
}
