/*
 * Draws a countdown ring: a thin full circle with up to segmentCount equal arcs laid clockwise
 * from twelve o'clock, of which the first progress arcs are filled. configure, run by the
 * constructor through init, stores sizes and timing values, rebuilds both paints and zeroes
 * progress. setProgress then changes how many arcs are drawn and requests a redraw.
 */
package com.bravano.vvportal.exam.oralsimu.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

public class CountdownCircleView extends View {

    /**
     * Defaults are ten segments over 10000 ms, so intervalMillis starts at 1000.
     */
    private int segmentCount = 10;
    private long durationMillis = 10000;
    private long intervalMillis = durationMillis / segmentCount;
    /**
     * Number of filled segments; a value above segmentCount fills the whole ring and a value at or
     * below 0 fills none.
     */
    private int progress;
    private float progressWidth = 10;// stroke width of the progress arcs
    private float backgroundWidth = 3;
    private float padding = 0;
    private Paint backgroundPaint;
    private Paint progressPaint;
    private CountDownTimer timer;

    public CountdownCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Zeroes progress without invalidate, so the ring keeps its old look until the next redraw.
     */
    public void reset() {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progress = 0;
    }

    public void setCountingDown(boolean start) {
    }

    /**
     * Applies the field defaults; it runs from the constructor, so the paints exist before the
     * first draw or size change.
     */
    public void init() {
        configure(segmentCount, durationMillis, intervalMillis, progressWidth, backgroundWidth);
    }

    /**
     * Keeps every other current setting, and like any configure call it resets progress to 0.
     */
    public void setSegmentCount(int segmentCount) {
        configure(segmentCount, durationMillis, intervalMillis, progressWidth, backgroundWidth);
    }

    /**
     * Each call replaces both paints and starts again from zero progress.
     */
    public void configure(int segmentCount, long durationMillis, long intervalMillis, float progressWidth, float backgroundWidth) {

        reset();

        this.segmentCount = segmentCount;
        this.durationMillis = durationMillis;
        this.intervalMillis = intervalMillis;
        this.progressWidth = progressWidth;
        this.backgroundWidth = backgroundWidth;

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStrokeWidth(backgroundWidth);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        int backgroundColor = 0xFFCCCCCC;
        // Splitting the color into alpha, red, green and blue and rebuilding it yields the same
        // packed value.
        backgroundPaint.setColor(Color.argb(Color.alpha(backgroundColor), Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor)));

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        int progressColor = 0xFF4287D0;
        progressPaint.setColor(Color.argb(Color.alpha(progressColor), Color.red(progressColor), Color.green(progressColor), Color.blue(progressColor)));
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            float centreX = getWidth() / 2.0f;
            float centreY = getHeight() / 2.0f;
            // The background radius uses the width only, inset by half the stroke so the stroke
            // stays inside the view.
            float circleRadius = centreX - backgroundPaint.getStrokeWidth() / 2;

            //draw the background circle
            canvas.drawCircle(centreX, centreY, circleRadius, backgroundPaint);

            //calculate the points around which arcs will be drawn
            float arcRadius = Math.min(centreX, centreY) - backgroundPaint.getStrokeWidth() / 2 - progressPaint.getStrokeWidth() / 2 - padding;

            // Arcs use the smaller half-dimension less half of each stroke and the padding, so
            // they sit inside the background ring; a 100 by 100 view with widths 3 and 10 gives
            // centre 50, background radius 48.5 and arc radius 43.5.
            for (int i = 0; i < segmentCount; i++) {
                // With 10 segments each arc spans 36 degrees and arc i starts at -90 + 36i, so
                // progress 3 fills from -90 to 18 degrees.
                float sweepAngle = 360f / segmentCount;
                if (i < progress) {
                    canvas.drawArc(centreX - arcRadius, centreY - arcRadius, centreX + arcRadius, centreY + arcRadius, -90 + (i * sweepAngle), sweepAngle, false, progressPaint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        try {
            // Reapplies the stored widths on each size change; onDraw reads the widths back from
            // the paints.
            progressPaint.setStrokeWidth(progressWidth);
            backgroundPaint.setStrokeWidth(backgroundWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
