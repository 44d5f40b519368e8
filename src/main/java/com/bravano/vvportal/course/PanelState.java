/*
 * Three named panel states, with no fields or behavior of their own.
 */
package com.bravano.vvportal.course;

public enum PanelState{
    HIDE_TOP,HIDE_BOT,SHOW_ALL;
}
