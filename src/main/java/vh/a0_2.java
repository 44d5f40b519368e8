/*
 * Declares an empty package-private class that w_2 extends.
 */
package vh;

class a0_2 {

}
