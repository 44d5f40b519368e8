/*
 * Records finger strokes over a PPT page and draws them as red, round-capped lines. A stroke
 * starts on ACTION_DOWN and grows a quadratic path through midpoints on each move, while its raw
 * points gather in xs and ys. On ACTION_UP the stroke becomes a PPTDrawingPath appended to paths,
 * and undone is emptied. Undo and redo move strokes between paths and undone, and setPaths swaps
 * in another page's list and empties undone.
 */
package com.bravano.vvportal.course.ui.ppt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bravano.vvportal.course.datasource.local.PPTDrawingPath;

import java.util.ArrayList;
import java.util.List;

/**
 * The handwriting layer over a PPT page: while painting is on, each touch stroke becomes a
 * PPTDrawingPath (its points, smoothed the way PPTPageDrawing.parsePaths rebuilds them).
 */
public class PPTPageView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This field is not final because setPaths replaces it with the caller's list. getPaths hands
     * out that same list, so strokes added here show up in it.
     */
    private List<PPTDrawingPath> paths = new ArrayList<>();
    private final List<PPTDrawingPath> undone = new ArrayList<>();
    private boolean painting;
    private List<Float> xs;
    private List<Float> ys;
    private Path current;

    public PPTPageView(Context context) {
        this(context, null);
    }

    public PPTPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The width is 4 density-independent pixels, for example 12px on a screen of density 3.
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    /** Shows a page's strokes; the list itself is kept and drawn into, so its owner sees new strokes. */
    public void setPaths(List<PPTDrawingPath> paths) {
        this.paths = paths != null ? paths : new ArrayList<>();
        undone.clear();
        showIfUsed();
        invalidate();
    }

    public List<PPTDrawingPath> getPaths() {
        return paths;
    }

    public boolean isPainting() {
        return painting;
    }

    public void setPainting(boolean painting) {
        this.painting = painting;
        showIfUsed();
    }

    /** The layer is shown while it takes strokes or holds some; else the page under it is left bare. */
    private void showIfUsed() {
        // INVISIBLE rather than GONE keeps the view's size in the layout.
        setVisibility(painting || !paths.isEmpty() ? VISIBLE : INVISIBLE);
    }

    public void undo() {
        if (!paths.isEmpty()) {
            // Undo does not call showIfUsed, so the layer stays visible after its last stroke is
            // undone.
            undone.add(paths.remove(paths.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            paths.add(undone.remove(undone.size() - 1));
            invalidate();
        }
    }

    public void clean() {
        paths.clear();
        undone.clear();
        showIfUsed();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while not painting lets the touch pass to the views underneath.
        if (!painting) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                xs = new ArrayList<>();
                ys = new ArrayList<>();
                current = new Path();
                current.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no down before it in this view is ignored; so is one after an up,
                // since current is null then.
                if (current == null) return false;
                float oldX = xs.get(xs.size() - 1);
                float oldY = ys.get(ys.size() - 1);
                // Curves to the midpoint between the previous point and this one, using the
                // previous point as the control. For example, points (0,0) then (10,20) give a
                // curve ending at (5,10).
                current.quadTo(oldX, oldY, (x + oldX) / 2, (y + oldY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                if (current == null) return false;
                // The up point is kept in xs and ys, but no segment to it is added to the path.
                xs.add(x);
                ys.add(y);
                PPTDrawingPath stroke = new PPTDrawingPath(xs, ys);
                stroke.setPath(current);
                // A new stroke empties undone, so strokes undone earlier can no longer be redone.
                paths.add(stroke);
                undone.clear();
                current = null;
                invalidate();
                return true;
            default:
                // Other actions, such as a second finger, are consumed without changing the
                // stroke.
                return true;
        }
        // DOWN and MOVE points are recorded only after the path step, so a MOVE reads the previous
        // point at the end of the lists.
        xs.add(x);
        ys.add(y);
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (PPTDrawingPath stroke : paths) {
            if (stroke.getPath() != null) canvas.drawPath(stroke.getPath(), paint);
        }
        // The stroke in progress is drawn on top until ACTION_UP moves it into paths.
        if (current != null) canvas.drawPath(current, paint);
    }
}
