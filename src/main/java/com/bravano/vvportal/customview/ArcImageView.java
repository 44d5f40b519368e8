/*
 * Paints a horizontal gradient shape under the image, but only after setGradientColors has been
 * called; before that only the image is drawn. Each draw rebuilds the path for the current size
 * and creates a new LinearGradient running from x=0 to the full width.
 */
package com.bravano.vvportal.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The personal centre's header background: a left-to-right colour gradient whose bottom edge
 * curves down in an arc, drawn under the image.
 */
public class ArcImageView extends AppCompatImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int startColor;
    private int endColor;
    private boolean hasGradient;

    public ArcImageView(Context context) {
        this(context, null);
    }

    public ArcImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGradientColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.hasGradient = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (hasGradient && w > 0 && h > 0) {
            // For h=100, the sides end at y=80 and the control point sits at y=120, so the middle
            // of the curve reaches y=100, exactly the bottom edge.
            float arc = h / 5f;
            path.reset();
            path.moveTo(0, 0);
            path.lineTo(w, 0);
            path.lineTo(w, h - arc);
            path.quadTo(w / 2f, h + arc, 0, h - arc);
            path.close();
            paint.setShader(new LinearGradient(0, 0, w, 0, startColor, endColor, Shader.TileMode.CLAMP));
            canvas.drawPath(path, paint);
        }
        // The image is drawn after the gradient so that it sits on top of it.
        super.onDraw(canvas);
    }
}
