// Stand-in for Cling's registry listener (org.fourthline.cling.registry.RegistryListener,
// cling-core, served only from 4thline's own repository): told when a remote device is added to
// or removed from the registry.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

/**
 * Cling's listener also hears when discovery starts or fails, when a device is updated, when local
 * devices are added or removed, and when the registry shuts down.
 */
public interface RegistryListener {
    void remoteDeviceAdded(Registry registry, Device device);

    void remoteDeviceRemoved(Registry registry, Device device);
}
