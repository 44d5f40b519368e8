/*
 * Holds a start and end; only the constructor's last two arguments are stored.
 */
package app.bookmeta;

public class IntPair {
	public int start;
	public int end;

	public IntPair(final int start_, final int end_, final int start, final int end) {
		this.start = start;
		this.end = end;
	}
}
