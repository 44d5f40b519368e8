/*
 * Empty subclass that inherits n_2's static helper.
 */
package vh;

class o_2 extends n_2 {
}
