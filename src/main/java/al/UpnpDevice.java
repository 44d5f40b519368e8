/*
 * Holds one discovered renderer: its unique device name (udn) and a Details object wrapping the
 * display name. The constructor builds Details from the given name.
 */
package al;

/**
 * A UPnP renderer (TV, box) found on the local network: its unique device name and the details
 * shown in the device list.
 */
public class UpnpDevice {
    public static class Details {
        private final String friendlyName;

        public Details(String friendlyName) {
            this.friendlyName = friendlyName;
        }

        public String getFriendlyName() {
            return friendlyName;
        }
    }

    private final String udn;
    private final Details details;

    public UpnpDevice(String udn, String friendlyName) {
        this.udn = udn;
        this.details = new Details(friendlyName);
    }

    public String getUdn() {
        return udn;
    }

    public Details getDetails() {
        return details;
    }

    @Override
    public boolean equals(Object o) {
        // Identity is the udn alone. Two instances with the same udn but different friendly names
        // are equal and share a hash, so collections hold one entry per device.
        return o instanceof UpnpDevice && udn.equals(((UpnpDevice) o).udn);
    }

    @Override
    public int hashCode() {
        return udn.hashCode();
    }
}
