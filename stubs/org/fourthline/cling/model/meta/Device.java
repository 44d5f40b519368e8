// Stand-in for Cling's device model (org.fourthline.cling.model.meta.Device, cling-core, served
// only from 4thline's own repository): a UPnP device on the network, its unique device name and
// the name it shows. A media renderer keeps its transport state (STOPPED, PLAYING). Cling's own
// discovery is not here: a test hands devices to the registry.
package org.fourthline.cling.model.meta;

public class Device {
    private final String udn;
    private final String friendlyName;
    private String transportState = "STOPPED";

    public Device(String udn, String friendlyName) {
        this.udn = udn;
        this.friendlyName = friendlyName;
    }

    /** The unique device name (UDN). */
    public String getUdn() {
        return udn;
    }

    public String getDisplayString() {
        return friendlyName;
    }

    public synchronized String getTransportState() {
        return transportState;
    }

    /** The renderer takes an address and plays it, or stops (null). */
    public synchronized void setAVTransportURI(String uri) {
        // Cling's Device keeps no transport state and has no such setter. Here the state changes
        // at once and no action is sent.
        transportState = uri == null ? "STOPPED" : "PLAYING";
    }
}
