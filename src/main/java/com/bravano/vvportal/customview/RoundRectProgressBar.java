/*
 * Keeps a progress value clamped to 0 to 100 and draws two rounded rectangles each frame. The
 * first is the full-width track; the second is the same rectangle cut off at the progress
 * percentage of the width, in the fill colour. The corner radius is half the height, so both bars
 * have semicircular ends.
 */
package com.bravano.vvportal.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar drawn as a rounded rectangle: a light track with the filled part
 * (progress out of 100) over it. Used for web page loading and reading progress.
 */
public class RoundRectProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;

    public RoundRectProgressBar(Context context) {
        this(context, null);
    }

    public RoundRectProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(Color.parseColor("#E5E5E5"));
        progressPaint.setColor(Color.parseColor("#3D8AF7"));
    }

    /** Sets the progress, 0 to 100. */
    public void setProgress(float progress) {
        // Out-of-range values are clamped, so 120 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height defaults to 3dp unless the layout fixes it, and the width follows the measure
        // spec as a plain View's does.
        int defaultHeight = (int) (3 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // rect is reused with only its right edge moved. At 40 on a 500px-wide bar, the fill ends
        // at x=200.
        rect.right = getWidth() * progress / 100f;
        canvas.drawRoundRect(rect, radius, radius, progressPaint);
    }
}
