/*
 * Fills a downward arrow with ColoredDrawable's paint: a centred vertical bar ending in a V-shaped
 * head that spans the full width, with its tip at the bottom centre. The path is rebuilt only when
 * width or height differs from the last draw.
 */
package ui.drawable;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import app.spinner.ColoredDrawable;

public class BookmarkDrawable extends ColoredDrawable {
	private Path path = new Path();
	private int lastWidth = 0, lastHeight = 0;

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		int width = bounds.width();
		int height = bounds.height();

		if (lastWidth != width || lastHeight != height) {
			// Bar thickness is width * 30 / 225 in integer math before the float conversion, so
			// width 100 gives 13, not 13.33; 0.707 is cos 45°, which gives the offsets of the 45°
			// head edges.
			float value = width * 30 / 225;
			float l1 = value * 0.707106781f;
			float l2 = value / 0.707106781f;
			path.reset();
			path.moveTo(width / 2f, height);
			path.lineTo(0, height / 2f);
			path.lineTo(l1, height / 2f - l1);
			path.lineTo(width / 2f - value / 2f, height - l2 - value / 2f);
			path.lineTo(width / 2f - value / 2f, 0);
			path.lineTo(width / 2f + value / 2f, 0);
			path.lineTo(width / 2f + value / 2f, height - l2 - value / 2f);
			path.lineTo(width - l1, height / 2f - l1);
			path.lineTo(width, height / 2f);
			path.close();

			lastWidth = width;
			lastHeight = height;
		}

		canvas.drawPath(path, paint);
	}
}
