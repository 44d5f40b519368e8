/*
 * Declares ProjectionErrorEvent as a class with no fields or methods.
 */
package com.bravano.vvportal.screeprojection;

public class ProjectionErrorEvent {
}
