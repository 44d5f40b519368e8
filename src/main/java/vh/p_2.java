/*
 * Empty subclass that extends o_2, adding no members.
 */
package vh;

class p_2 extends o_2 {
}
