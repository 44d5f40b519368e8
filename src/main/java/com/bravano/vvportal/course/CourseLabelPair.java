/*
 * Holds a name and a label, exposed only through getters.
 */
package com.bravano.vvportal.course;

public class CourseLabelPair {

    private String name;
    private String label;

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }
}
