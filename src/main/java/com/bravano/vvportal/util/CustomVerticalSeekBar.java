/*
 * Stands a standard SeekBar upright by swapping width and height while measuring and sizing and by
 * rotating the canvas before drawing. Touch height is mapped to progress, with the top as maximum.
 * A StartStopListener, when set, hears when a drag begins and ends.
 */
package com.bravano.vvportal.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

@SuppressLint("AppCompatCustomView")
public class CustomVerticalSeekBar extends SeekBar {

    private StartStopListener listener;

    public CustomVerticalSeekBar(Context context) {
        super(context);
    }

    public CustomVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas c) {
        // Rotating by -90 and then shifting by the height draws the horizontal bar with its start
        // at the bottom.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Specs go in swapped and the measured size comes out swapped, so the parent sees the
        // bar's length as its height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onStart(CustomVerticalSeekBar.this);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            // Returns before the progress update, so the reported progress is the one set by the
            // last down or move event.
            case MotionEvent.ACTION_UP:
                if (listener != null) listener.onStop(CustomVerticalSeekBar.this, getProgress());
                return true;
            default:
                return super.onTouchEvent(event);
        }
        // Inverts Y: with max 100 and height 400, a touch at y 100 gives 100 - 100*100/400 = 75.
        setProgress((int) (getMax() - (getMax() * event.getY() / getHeight())));
        return true;

    }

    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Re-runs the swapped size handling at the current size, so the superclass lays the bar
        // out again for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    public void setStartAndStopListener(StartStopListener listen) {
        this.listener = listen;
    }

    public interface StartStopListener {
        void onStart(CustomVerticalSeekBar seekBar);

        void onStop(CustomVerticalSeekBar seekBar, int progress);
    }

}
