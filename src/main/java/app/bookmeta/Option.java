/*
 * Holds an id plus a numeric value and its label.
 */
package app.bookmeta;

public class Option {
	public int id;
	public int value;
	public String label;

	public void setValueAndLabel(int val, String tex) {
		value = val;
		label = tex;
	}
}
