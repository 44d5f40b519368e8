/*
 * Lets list code reach the UPnP device behind any entry without knowing the entry's class.
 */
package ne;

import al.UpnpDevice;

/** An entry of the casting device list. */
public interface Device {
    UpnpDevice getDevice();
}
