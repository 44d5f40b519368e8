/*
 * Empty class with no fields or methods, so each instance carries no data.
 */
package app.model;

public class WebPageLoginEvent {
}
