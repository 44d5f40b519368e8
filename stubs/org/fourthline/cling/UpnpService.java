// Stand-in for Cling's UPnP service (org.fourthline.cling:cling-core, served only from 4thline's
// own repository): the registry of found devices and the control point that searches for them.
package org.fourthline.cling;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

/**
 * Cling's UpnpService also gives its configuration, router and protocol factory, and can be shut
 * down. Only these two are here.
 */
public interface UpnpService {
    Registry getRegistry();

    ControlPoint getControlPoint();
}
