/*
 * Carries no data; ProjectionAdapter subscribes to it and refreshes on receipt.
 */
package com.bravano.vvportal.screeprojection;

public class DisconnectEvent {
}
