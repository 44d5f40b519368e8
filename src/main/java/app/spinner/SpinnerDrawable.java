/*
 * Draws twelve capsule-shaped spokes around the center with rising alpha and turns them in
 * 30-degree ticks while animating. start registers the drawable as an update listener on a
 * repeating linear animator. Each update snaps the animated value to a multiple of 30 and
 * invalidates, and draw rotates the canvas by that angle. The spoke path is cached and rebuilt
 * only when the bounds size changes.
 */
package app.spinner;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

/**
 * A simple spinner drawable made up of 12 alpha-changing rounded spokes which rotates about the center
 */
public class SpinnerDrawable extends ColoredDrawable implements Animatable, AnimatorUpdateListener {

    protected ValueAnimator animator;

    protected int lastWidth = 0;
    protected int lastHeight = 0;
    protected int rotation = 0;
    protected Path spokePath;

    public SpinnerDrawable() {
        spokePath = new Path();
        // Counts from 30 to 3600 linearly over 10 seconds, since a null interpolator is linear;
        // after snapping that is 119 ticks, about twelve 30-degree steps per second.
        animator = ValueAnimator.ofInt(30, 3600);
        animator.setDuration(10000);
        animator.setInterpolator(null);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();

        // For bounds 44 pixels wide the spoke radius is 2, giving a capsule at mid-height from x
        // 32 to x 44; the radius never drops below 1.
        float spokeR = Math.max(1, width / 22f);
        if (lastWidth != width || lastHeight != height) {
            spokePath.reset();
            spokePath.addCircle(width - spokeR, height / 2f, spokeR, Path.Direction.CW);
            spokePath.addRect(width - spokeR * 5, height / 2f - spokeR, width - spokeR, height / 2f + spokeR, Path.Direction.CW);
            spokePath.addCircle(width - spokeR * 5, height / 2f, spokeR, Path.Direction.CW);
            lastWidth = width;
            lastHeight = height;
        }

        canvas.save();
        canvas.rotate(rotation, width / 2f, height / 2f);
        for (int i = 0; i < 12; i++) {
            // Alpha rises by 17 per spoke, starting at 85 for the first, and each spoke is drawn
            // 30 degrees further on; restore then undoes all the rotations.
            paint.setAlpha((i + 5) * 17);
            canvas.rotate(30, width / 2f, height / 2f);
            canvas.drawPath(spokePath, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator va) {
        int val = (int) va.getAnimatedValue();
        // snap to whole 30-degree steps so the spinner ticks spoke by spoke
        rotation = (val / 30) * 30;
        invalidateSelf();
    }

    @Override
    public void start() {
        // The guard stops the listener from being added twice; stop removes every listener, so
        // start has to add it again.
        if (!animator.isRunning()) {
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator.isRunning()) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }
}
