// Stand-in for Cling's Android service (org.fourthline.cling:cling-android, served only from
// 4thline's own repository). The UPnP stack (network router, discovery) is not here, so the
// service's registry stays empty and its control point finds no device, as on a network without
// UPnP renderers.
package org.fourthline.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

public class AndroidUpnpServiceImpl extends Service {
    protected UpnpService upnpService;
    /** Set by the subclass in onCreate; null before that. */
    protected Binder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        final Registry registry = new Registry() {
        };
        final ControlPoint controlPoint = new ControlPoint() {
            @Override
            public void search() {
                // No network stack: nothing is sent and no device answers.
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
        return binder;
    }

    @Override
    public void onDestroy() {
        upnpService = null;
        super.onDestroy();
    }

    /** Hands the service to clients bound in the same process. */
    protected class Binder extends android.os.Binder {
    }
}
