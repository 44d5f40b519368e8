// Stand-in for Cling's action callback (org.fourthline.cling.controlpoint.ActionCallback,
// cling-core, served only from 4thline's own repository): an action sent to a device through the
// control point, answered by success or failure.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.meta.Device;

public abstract class ActionCallback {
    protected final Device device;

    protected ActionCallback(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    /** Carries the action out on the device (the control point calls it when the device is there). */
    public abstract void invoke();

    /**
     * Cling passes success the ActionInvocation, and passes failure the invocation and the
     * UpnpResponse as well. Here the callbacks get neither.
     */
    public abstract void success();

    public abstract void failure(String defaultMsg);
}
