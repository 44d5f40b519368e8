// Stand-in for Cling's AVTransport action (org.fourthline.cling.support.avtransport.callback
// .SetAVTransportURI, cling-support, served only from 4thline's own repository): tells a media
// renderer the address to play (a null address stops it).
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.meta.Device;

public abstract class SetAVTransportURI extends ActionCallback {
    private final String uri;

    protected SetAVTransportURI(Device device, String uri) {
        super(device);
        this.uri = uri;
    }

    @Override
    public void invoke() {
        // Cling's action is sent to the renderer's AVTransport service and its reply decides
        // success or failure. Here the device's state is set directly.
        device.setAVTransportURI(uri);
    }
}
