/*
 * Empty subclass of k with no members of its own.
 */
package vh;

class l_2 extends k {
}
