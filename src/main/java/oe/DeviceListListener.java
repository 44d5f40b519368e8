/*
 * DeviceListRegistry forwards each device arrival and departure to the one listener set on it.
 */
package oe;

import ne.Device;

/** Told when a casting device appears on or leaves the network. */
public interface DeviceListListener {
    void onDeviceAdded(Device device);

    void onDeviceRemoved(Device device);
}
