/*
 * Callback that draws onto a canvas at point x, y for position pos.
 */
package ui.callback;

import android.graphics.Canvas;

public interface CanvasDrawer {
	void draw(Canvas canvas, float x, float y, int pos);
}
