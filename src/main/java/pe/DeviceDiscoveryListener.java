/*
 * Turns the UPnP registry's reports of remote devices into UpnpDevice values, each built from the
 * device's UDN and display string. It passes them to the shared UpnpController's DeviceManager,
 * which skips devices it already holds and tells the device list registry of each change.
 */
package pe;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.registry.RegistryListener;

import al.UpnpDevice;

/**
 * Receives the renderers the UPnP search finds or loses and hands them to the controller's device
 * manager.
 */
public class DeviceDiscoveryListener implements RegistryListener {
    public void deviceAdded(UpnpDevice device) {
        UpnpController.getInstance().getDeviceManager().addDevice(device);
    }

    public void deviceRemoved(UpnpDevice device) {
        UpnpController.getInstance().getDeviceManager().removeDevice(device);
    }

    @Override
    public void remoteDeviceAdded(Registry registry, Device device) {
        deviceAdded(new UpnpDevice(device.getUdn(), device.getDisplayString()));
    }

    @Override
    public void remoteDeviceRemoved(Registry registry, Device device) {
        deviceRemoved(new UpnpDevice(device.getUdn(), device.getDisplayString()));
    }
}
