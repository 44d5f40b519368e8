/*
 * Callback given the current page position and the total page count.
 */
package ui.callback;

public interface PageChangeListener {
	void onPageChanged(int position, int pageCount);
}
