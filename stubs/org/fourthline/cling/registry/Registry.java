// Stand-in for Cling's device registry (org.fourthline.cling:cling-core, served only from 4thline's
// own repository). It holds the UPnP devices found on the network; the app calls none of its
// members yet.
package org.fourthline.cling.registry;

public interface Registry {
}
