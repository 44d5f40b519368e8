/*
 * Empty package-private class that l_2 extends.
 */
package vh;

class k {
}
