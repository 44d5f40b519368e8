/*
 * Callback that receives a changed position.
 */
package ui.callback;

public interface PositionListener {
	void onPositionChanged(int pos);
}
