// Stand-in for Cling's control point (org.fourthline.cling:cling-core, served only from 4thline's
// own repository). It searches for and controls UPnP devices. Without the UPnP network stack a
// search sends nothing, so no device answers; an action reaches a device the registry holds.
package org.fourthline.cling.controlpoint;

/**
 * In Cling, execute returns a Future and the callback runs on the service's executor. Here execute
 * returns nothing.
 */
public interface ControlPoint {
    /** Sends a search for all UPnP devices on the network. */
    void search();

    /** Sends an action to its device; the callback hears success, or failure when the device is gone. */
    void execute(ActionCallback callback);
}
