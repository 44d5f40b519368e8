// Stand-in for Cling's registry (org.fourthline.cling.registry.RegistryImpl, cling-core, served
// only from 4thline's own repository): the devices and listeners, kept in memory.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RegistryImpl implements Registry {
    private final List<Device> devices = new ArrayList<>();
    private final List<RegistryListener> listeners = new ArrayList<>();

    @Override
    public synchronized void addListener(RegistryListener listener) {
        if (listeners.contains(listener)) return;
        listeners.add(listener);
        for (Device device : devices) listener.remoteDeviceAdded(this, device);
    }

    @Override
    public synchronized void removeListener(RegistryListener listener) {
        listeners.remove(listener);
    }

    @Override
    public synchronized void addDevice(Device device) {
        if (devices.contains(device)) return;
        devices.add(device);
        // Listeners are told at once, on the caller's thread, while the registry's lock is held.
        // Cling's registry tells them through its listener executor instead.
        for (RegistryListener listener : new ArrayList<>(listeners)) listener.remoteDeviceAdded(this, device);
    }

    @Override
    public synchronized boolean removeDevice(Device device) {
        if (!devices.remove(device)) return false;
        for (RegistryListener listener : new ArrayList<>(listeners)) listener.remoteDeviceRemoved(this, device);
        return true;
    }

    @Override
    public synchronized Collection<Device> getDevices() {
        return new ArrayList<>(devices);
    }
}
