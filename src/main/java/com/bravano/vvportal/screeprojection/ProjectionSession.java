package com.bravano.vvportal.screeprojection;

/**
 * Declares ProjectionSession as a class with no fields or methods.
 */
public class ProjectionSession {
}
