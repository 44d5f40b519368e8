/*
 * Event object carrying one flag, connected, set through the constructor.
 */
package com.bravano.vvportal.screeprojection;

public class ProjectionConnectEvent {
	public boolean connected;

	public ProjectionConnectEvent(boolean connected) {
		this.connected = connected;
	}
}
