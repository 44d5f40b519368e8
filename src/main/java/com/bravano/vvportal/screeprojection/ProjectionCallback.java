/*
 * Callback interface with a single no-argument method, onEvent.
 */
package com.bravano.vvportal.screeprojection;

public interface ProjectionCallback {
    public void onEvent();
}
