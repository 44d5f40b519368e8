/*
 * Declares an empty package-private class with no members.
 */
package vh;

class x_2 {
}
