/*
 * Empty type with no fields or methods; instances carry nothing but their class.
 */
package app.holder;

public class MarkerM {
}
