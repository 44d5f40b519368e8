/*
 * Draws a hollow blue circle, one density-independent pixel thick, centred in the view and sized
 * to its shorter side.
 */
package com.bravano.vvportal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CustomCircleView extends View {

    private Paint paint;

    public CustomCircleView(Context context) {
        super(context);
        initPaint();
    }

    public CustomCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CustomCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true); // 抗锯齿
        paint.setColor(Color.BLUE); // 颜色
        paint.setStyle(Paint.Style.STROKE);// 空心的
        // Stroke width scales with screen density, for example 3 px at density 3.
        paint.setStrokeWidth(1 * this.getResources().getDisplayMetrics().density);// 描边
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a 100×60 view: radius 30, centre (50,30), drawn radius 29, so the ring sits one
        // pixel in from the shorter side's edges.
        int radius = Math.min(this.getWidth(), this.getHeight()) / 2;
        canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, radius - 1, paint); // 小圆
    }
}
