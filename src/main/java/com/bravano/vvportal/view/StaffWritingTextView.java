/*
 * Draws a five-line staff across the view and writes a pair of strings on it, the part before a
 * slash above the part after, both centred horizontally. Line spacing comes from the view height,
 * and text positions come from two ratios of that spacing. An up touch goes to the click listener
 * when one is set.
 */
package com.bravano.vvportal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class StaffWritingTextView extends View {
    private Paint paint = new Paint();
    private float strokeWidth = 2f;
    private float textSize = 30f;

    /**
     * Ratios are in units of line spacing and give text baselines: 2.5 falls between the second
     * and third lines, 4.5 between the fourth and fifth.
     */
    private float firstLineRatio = 2.5f;
    private float secondLineRatio = 4.5f;

    private String topText, bottomText;

    public StaffWritingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        topText = "";
        bottomText = "";
    }

    public StaffWritingTextView(Context context) {
        super(context);
        topText = "";
        bottomText = "";
    }

    public void setLineRatios(float firstLineRatio, float secondLineRatio) {
        this.firstLineRatio = firstLineRatio;
        this.secondLineRatio = secondLineRatio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getWidth();
        float height = getHeight();

        paint.setStrokeWidth(strokeWidth);
        paint.setColor(getResources().getColor(android.R.color.black));

        // Draw the 5 horizontal lines with equal distance between them.
        float lineSpacing = height / 6;

        for (int i = 1; i <= 5; i++) {
            float y = i * lineSpacing;
            canvas.drawLine(0, y, width, y, paint);
        }

        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(android.R.color.black));

        // With height 300, the default ratios put the baselines at 125 and 225.
        canvas.drawText(topText, width / 2, firstLineRatio * lineSpacing, textPaint);
        canvas.drawText(bottomText, width / 2, secondLineRatio * lineSpacing, textPaint);
    }

    private OnCustomSquareClickListener listener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onSquareClick(this);
                    // Consumed only when a listener is set; otherwise the base View handles the
                    // event.
                    return true;
                }
        }
        return super.onTouchEvent(event);
    }

    public void setOnCustomSquareClickListener(OnCustomSquareClickListener listener) {
        this.listener = listener;
    }

    public interface OnCustomSquareClickListener {
        void onSquareClick(View v);
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setText(String text) {
        // "3/4" gives top 3 and bottom 4. A slash with other than two parts, as in "1/2/3" or "3/"
        // (split drops the trailing empty part), keeps the previous texts. No slash clears both.
        if (text.contains("/")) {
            String[] parts = text.split("/");
            if (parts.length == 2) {
                topText = parts[0];
                bottomText = parts[1];
            }
        } else {
            topText = "";
            bottomText = "";
        }

        invalidate();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
