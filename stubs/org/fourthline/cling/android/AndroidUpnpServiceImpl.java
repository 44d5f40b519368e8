// Stand-in for Cling's Android service (org.fourthline.cling:cling-android, served only from
// 4thline's own repository). The UPnP stack (network router, discovery) is not here, so the
// service's registry stays empty and its control point finds no device, as on a network without
// UPnP renderers, unless a test hands devices to the registry.
package org.fourthline.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.registry.RegistryImpl;

public class AndroidUpnpServiceImpl extends Service {
    protected UpnpService upnpService;
    /** Set by the subclass in onCreate; null before that. */
    protected Binder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        final Registry registry = new RegistryImpl();
        final ControlPoint controlPoint = new ControlPoint() {
            @Override
            public void search() {
                // No network stack: nothing is sent and no device answers.
            }

            // Cling runs an action on its executor and reports the result later. Here invoke and
            // then success or failure run at once, on the caller's thread.
            @Override
            public void execute(ActionCallback callback) {
                if (registry.getDevices().contains(callback.getDevice())) {
                    callback.invoke();
                    callback.success();
                } else {
                    callback.failure("device not found");
                }
            }
        };
        upnpService = new UpnpService() {
            @Override
            public Registry getRegistry() {
                return registry;
            }

            @Override
            public ControlPoint getControlPoint() {
                return controlPoint;
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Cling's AndroidUpnpServiceImpl creates its binder along with the service and exposes the
        // UPnP service through it. Here onBind gives null unless a subclass has set binder, and
        // this Binder exposes nothing.
        return binder;
    }

    @Override
    public void onDestroy() {
        // Cling's service shuts the UPnP service down here, stopping its router and registry. This
        // one only drops the reference.
        upnpService = null;
        super.onDestroy();
    }

    /** Hands the service to clients bound in the same process. */
    protected class Binder extends android.os.Binder {
    }
}
