// Stand-in for the whiteboard library com.pader.myboardlib (no public artifact). The pen layer of
// the board: while the board is edited (OperationUtils.DISABLE) with the pen (draw type 1) or the
// eraser (3), a finger draws a stroke, which is added to the current page's operations (clearing
// what could be redone) and announced with an UndoEventBus. It shows the strokes of the current
// page.
package com.pader.myboardlib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.pader.myboardlib.bean.DrawPoint;
import com.pader.myboardlib.utils.OperationUtils;
import com.pader.myboardlib.utils.UndoEventBus;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DrawPenView extends View {
    private Paint paint;
    private int penColor = Color.BLACK;
    private float penWidth;
    private float eraserWidth;
    private boolean eraser;
    private DrawPoint drawing;
    private Bitmap bitmap;

    public DrawPenView(Context context) {
        this(context, null);
    }

    public DrawPenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawPenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        penColor = OperationUtils.getInstance().mCurrentColor;
        penWidth = dp(OperationUtils.getInstance().mCurrentPenSize);
        eraserWidth = dp(OperationUtils.getInstance().mCurrentEraserSize);
        setPaint(null);
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Takes the pen colour from OperationUtils. */
    public void setPenColor() {
        penColor = OperationUtils.getInstance().mCurrentColor;
        if (!eraser) {
            paint.setColor(penColor);
        }
    }

    /** Takes the pen width from OperationUtils. */
    public void setPenSize() {
        penWidth = dp(OperationUtils.getInstance().mCurrentPenSize);
        if (!eraser) {
            paint.setStrokeWidth(penWidth);
        }
    }

    /** Takes the eraser width from OperationUtils. */
    public void setEraserSize() {
        eraserWidth = dp(OperationUtils.getInstance().mCurrentEraserSize);
        if (eraser) {
            paint.setStrokeWidth(eraserWidth);
        }
    }

    /** Draws with the given paint, or with the pen (current colour and width) when it is null. */
    public void setPaint(Paint newPaint) {
        eraser = false;
        if (newPaint != null) {
            paint = newPaint;
            return;
        }
        paint = strokePaint(penColor, penWidth, false);
    }

    /** Switches to the eraser, which clears pen strokes under it. */
    public void changeEraser() {
        eraser = true;
        paint = strokePaint(Color.TRANSPARENT, eraserWidth, true);
    }

    private static Paint strokePaint(int color, float width, boolean eraser) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setColor(color);
        p.setStrokeWidth(width);
        if (eraser) {
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return p;
    }

    /** Redraws the strokes of the current page. */
    public void showPoints() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            invalidate();
            return;
        }
        if (bitmap == null || bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bitmap);
        for (DrawPoint point : new ArrayList<>(OperationUtils.getInstance().getSavePoints())) {
            if (point.getType() == DrawPoint.TYPE_STROKE) {
                canvas.drawPath(pathOf(point), strokePaint(point.color, point.size, point.eraser));
            }
        }
        invalidate();
    }

    /** Shows the page after its last operation was moved to the undone list. */
    public void undo() {
        showPoints();
    }

    /** Shows the page after its last undone operation was moved back. */
    public void redo() {
        showPoints();
    }

    private static Path pathOf(DrawPoint point) {
        Path path = new Path();
        List<Float> c = point.coordinates;
        for (int i = 0; i + 1 < c.size(); i += 2) {
            if (i == 0) {
                path.moveTo(c.get(0), c.get(1));
            } else {
                path.lineTo(c.get(i), c.get(i + 1));
            }
        }
        return path;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        showPoints();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        OperationUtils state = OperationUtils.getInstance();
        if (!state.DISABLE || (state.mCurrentDrawType != 1 && state.mCurrentDrawType != 3)) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drawing = new DrawPoint(DrawPoint.TYPE_STROKE);
                drawing.eraser = eraser;
                drawing.color = paint.getColor();
                drawing.size = paint.getStrokeWidth();
                drawing.coordinates.add(event.getX());
                drawing.coordinates.add(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drawing != null) {
                    drawing.coordinates.add(event.getX());
                    drawing.coordinates.add(event.getY());
                    if (bitmap != null) {
                        int n = drawing.coordinates.size();
                        new Canvas(bitmap).drawLine(drawing.coordinates.get(n - 4), drawing.coordinates.get(n - 3),
                                drawing.coordinates.get(n - 2), drawing.coordinates.get(n - 1), paint);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (drawing != null) {
                    state.getSavePoints().add(drawing);
                    state.getDeletePoints().clear();
                    drawing = null;
                    showPoints();
                    EventBus.getDefault().post(new UndoEventBus());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                drawing = null;
                showPoints();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }
}
