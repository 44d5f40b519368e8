/*
 * Holds the bound UPnP service, the renderers found so far and the one picked, and casts the
 * current lesson to the picked one. setService must come before setDiscoveryListener, because the
 * listener is attached to the service's registry only when a service is already set; searchDevices
 * then asks the network, and the listener fills DeviceManager. Picking takes two steps:
 * setSelectedDevice stores the item, then a DeviceSelectedEvent on EventBus makes onDeviceSelected
 * send the lesson's file path with SetAVTransportURI. Success records castDevice and posts the
 * connect, play and transport-state events; stopCasting clears castDevice and posts the closing
 * events.
 */
package pe;

import com.bravano.vvportal.screeprojection.DisconnectEvent;
import com.bravano.vvportal.screeprojection.ProjectionConnectEvent;
import com.bravano.vvportal.screeprojection.ProjectionDestroyEvent;
import com.bravano.vvportal.screeprojection.ProjectionErrorEvent;
import com.bravano.vvportal.upnp.services.ClingUpnpService;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import al.UpnpDevice;
import app.session.UserSession;
import castevent.PlayVideoEvent;
import castevent.TransportStateEvent;
import le.DeviceSelectedEvent;
import menu.LessonItem;
import ne.DeviceItem;
import oe.DeviceListRegistry;

/**
 * Screen casting: the bound UPnP service, the devices it found and the device the user picked.
 * A picked device is told to play the lesson playing; the video page hears whether it does.
 */
public class UpnpController {
    /**
     * Created eagerly with the class, so every caller of getInstance shares one controller and one
     * DeviceManager.
     */
    private static final UpnpController INSTANCE = new UpnpController();

    private ClingUpnpService service;
    private DeviceDiscoveryListener discoveryListener;
    private DeviceItem selectedDevice;
    /** The renderer playing the cast lesson, null while nothing is cast. */
    private Device castDevice;
    private final DeviceManager deviceManager = new DeviceManager();

    /** The devices found so far, told to the device list registry as they come and go. */
    public static class DeviceManager {
        /**
         * Insertion-ordered, so getDevices and a newly set registry see devices in the order they
         * were found; guarded by the manager's own lock.
         */
        private final Map<UpnpDevice, DeviceItem> devices = new LinkedHashMap<>();
        private DeviceListRegistry registry;

        /** The list told of devices from now on hears of those found before. */
        public synchronized void setDeviceRegistry(DeviceListRegistry registry) {
            this.registry = registry;
            // Replays every device already held, so a list attached late still shows them; passing
            // null only stops further notices.
            if (registry != null) for (DeviceItem item : devices.values()) registry.onDeviceAdded(item);
        }

        public synchronized void addDevice(UpnpDevice device) {
            // A device already present is ignored, so the registry hears of each device once until
            // it is removed.
            if (devices.containsKey(device)) return;
            DeviceItem item = new DeviceItem(device);
            devices.put(device, item);
            if (registry != null) registry.onDeviceAdded(item);
        }

        public synchronized void removeDevice(UpnpDevice device) {
            DeviceItem item = devices.remove(device);
            // remove yields null for a device never added, so the registry is told only of
            // removals that happened.
            if (item != null && registry != null) registry.onDeviceRemoved(item);
        }

        public synchronized Collection<DeviceItem> getDevices() {
            // A copy made under the lock, so callers can iterate it while the map keeps changing.
            return new ArrayList<>(devices.values());
        }
    }

    public static UpnpController getInstance() {
        return INSTANCE;
    }

    public void setService(ClingUpnpService service) {
        this.service = service;
        // Registers once so that onDeviceSelected receives events; the isRegistered check avoids
        // EventBus's error on double registration, and setting null later does not unregister.
        if (service != null && !EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    /** The listener hears of the devices the service's registry holds and of those it gets. */
    public void setDiscoveryListener(DeviceDiscoveryListener listener) {
        // The old listener is detached first, so a replaced listener stops getting registry
        // callbacks; with no service set, the new listener is only stored, and setService does not
        // attach it later.
        if (service != null && discoveryListener != null) service.getUpnpRegistry().removeListener(discoveryListener);
        this.discoveryListener = listener;
        if (service != null && listener != null) service.getUpnpRegistry().addListener(listener);
    }

    public DeviceManager getDeviceManager() {
        return deviceManager;
    }

    /** Asks the network for UPnP renderers; what answers reaches the discovery listener. */
    public void searchDevices() {
        // Without a service or a control point the call does nothing, and the device list does not
        // change.
        if (service != null && service.getUpnpControlPoint() != null) {
            service.getUpnpControlPoint().search();
        }
    }

    /** The devices found, or null while no UPnP service is bound. */
    public Collection<DeviceItem> getDevices() {
        return service == null ? null : deviceManager.getDevices();
    }

    public void setSelectedDevice(DeviceItem device) {
        this.selectedDevice = device;
    }

    /** The service's device behind a listed one, null when the registry no longer has it. */
    private Device findDevice(DeviceItem item) {
        if (service == null || item == null) return null;
        for (Device device : service.getUpnpRegistry().getDevices()) {
            // Matches by UDN against the registry's current devices, so an item whose device has
            // since left the registry yields null.
            if (device.getUdn().equals(item.getDevice().getUdn())) return device;
        }
        return null;
    }

    /** A device was picked: it is told to play the lesson playing. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceSelected(DeviceSelectedEvent event) {
        // The event's contents are not read: the target is whatever setSelectedDevice stored last,
        // so that call must come before the event is posted.
        final Device device = findDevice(selectedDevice);
        LessonItem lesson = UserSession.currentLesson;
        // A missing device, no current lesson, or a null or empty file path ends in
        // ProjectionErrorEvent, and nothing is sent to the renderer.
        if (device == null || lesson == null || lesson.filePath == null || lesson.filePath.isEmpty()) {
            EventBus.getDefault().post(new ProjectionErrorEvent());
            return;
        }
        // The action runs through the control point and reports later through success or failure,
        // after this method has returned.
        service.getUpnpControlPoint().execute(new SetAVTransportURI(device, lesson.filePath) {
            @Override
            public void success() {
                // castDevice is set only here, so stopCasting contacts only a renderer that
                // accepted the URI.
                castDevice = device;
                EventBus.getDefault().post(new ProjectionConnectEvent(true));
                EventBus.getDefault().post(new PlayVideoEvent());
                EventBus.getDefault().post(new TransportStateEvent(device.getTransportState()));
            }

            @Override
            public void failure(String defaultMsg) {
                EventBus.getDefault().post(new ProjectionErrorEvent());
            }
        });
    }

    /** Casting ends: the device stops and the app plays on its own again. */
    public void stopCasting() {
        // Read and cleared before anything else, so a second call sends nothing to the renderer
        // but still posts the closing events.
        final Device device = castDevice;
        castDevice = null;
        if (device != null && service != null) {
            // Both outcomes are ignored; the closing events below go out whether or not the
            // renderer answers.
            service.getUpnpControlPoint().execute(new SetAVTransportURI(device, null) {
                @Override
                public void success() {
                }

                @Override
                public void failure(String defaultMsg) {
                }
            });
        }
        // Posted even when nothing was cast or no service is bound.
        EventBus.getDefault().post(new ProjectionConnectEvent(false));
        EventBus.getDefault().post(new DisconnectEvent());
        EventBus.getDefault().post(new ProjectionDestroyEvent());
    }
}
