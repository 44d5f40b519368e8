// Stand-in for Cling's device registry (org.fourthline.cling:cling-core, served only from 4thline's
// own repository). It holds the UPnP devices found on the network and tells its listeners of each
// one added or removed; a listener added later hears of the devices already there.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

import java.util.Collection;

public interface Registry {
    void addListener(RegistryListener listener);

    void removeListener(RegistryListener listener);

    void addDevice(Device device);

    boolean removeDevice(Device device);

    Collection<Device> getDevices();
}
