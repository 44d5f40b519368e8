// Stand-in for Cling's control point (org.fourthline.cling:cling-core, served only from 4thline's
// own repository). It searches for and controls UPnP devices; the app calls none of its members
// yet.
package org.fourthline.cling.controlpoint;

public interface ControlPoint {
}
