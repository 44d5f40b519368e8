package pe;

import com.bravano.vvportal.upnp.services.ClingUpnpService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import al.UpnpDevice;
import ne.DeviceItem;
import oe.DeviceListRegistry;

/**
 * Screen casting: the bound UPnP service, the devices it found and the device the user picked.
 */
public class UpnpController {
    private static final UpnpController INSTANCE = new UpnpController();

    private ClingUpnpService service;
    private DeviceDiscoveryListener discoveryListener;
    private DeviceItem selectedDevice;
    private final DeviceManager deviceManager = new DeviceManager();

    /** The devices found so far, told to the device list registry as they come and go. */
    public static class DeviceManager {
        private final Map<UpnpDevice, DeviceItem> devices = new LinkedHashMap<>();
        private DeviceListRegistry registry;

        public void setDeviceRegistry(DeviceListRegistry registry) {
            this.registry = registry;
        }

        public synchronized void addDevice(UpnpDevice device) {
            if (devices.containsKey(device)) return;
            DeviceItem item = new DeviceItem(device);
            devices.put(device, item);
            if (registry != null) registry.onDeviceAdded(item);
        }

        public synchronized void removeDevice(UpnpDevice device) {
            DeviceItem item = devices.remove(device);
            if (item != null && registry != null) registry.onDeviceRemoved(item);
        }

        public synchronized Collection<DeviceItem> getDevices() {
            return new ArrayList<>(devices.values());
        }
    }

    public static UpnpController getInstance() {
        return INSTANCE;
    }

    public void setService(ClingUpnpService service) {
        this.service = service;
    }

    public void setDiscoveryListener(DeviceDiscoveryListener listener) {
        this.discoveryListener = listener;
    }

    public DeviceDiscoveryListener getDiscoveryListener() {
        return discoveryListener;
    }

    public DeviceManager getDeviceManager() {
        return deviceManager;
    }

    /** Asks the network for UPnP renderers; what answers reaches the discovery listener. */
    public void searchDevices() {
        if (service != null && service.getUpnpControlPoint() != null) {
            service.getUpnpControlPoint().search();
        }
    }

    /** The devices found, or null while no UPnP service is bound. */
    public Collection<DeviceItem> getDevices() {
        return service == null ? null : deviceManager.getDevices();
    }

    public DeviceItem getSelectedDevice() {
        return selectedDevice;
    }

    public void setSelectedDevice(DeviceItem device) {
        this.selectedDevice = device;
    }
}
