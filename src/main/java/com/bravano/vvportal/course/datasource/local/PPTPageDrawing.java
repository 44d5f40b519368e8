/*
 * Holds the freehand drawing for one page, keyed by book, lesson and position, matching the
 * PPTPageDrawing table whose text column stores the strokes as JSON. After loading, callers run
 * parsePaths to turn drawingItemJson into PPTDrawingPath objects with rebuilt Android Paths.
 * Before saving, they run serializePaths to write the current list back to JSON. drawingPaths
 * lives only in memory and stays null until parsePaths or setPaths runs.
 */
package com.bravano.vvportal.course.datasource.local;

import android.graphics.Path;
import android.text.TextUtils;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class PPTPageDrawing {

    private int bookId;
    private int lessonId;
    private int position;
    private String drawingItemJson;
    private List<PPTDrawingPath> drawingPaths;

    public PPTPageDrawing(int bookId, int lessonId, int position, String drawingItemJson) {
        this.bookId = bookId;
        this.lessonId = lessonId;
        this.position = position;
        this.drawingItemJson = drawingItemJson;
    }

    /**
     * When CollectionUtils.isNotEmpty is false, drawingItemJson keeps its previous value.
     */
    public void serializePaths() {
        if (CollectionUtils.isNotEmpty(drawingPaths)) {
            drawingItemJson = GsonUtils.toJson(drawingPaths);
        }
    }

    /**
     * Null or empty JSON yields an empty list, so getPaths returns a non-null list after this
     * call.
     */
    public void parsePaths() {
        List<PPTDrawingPath> drawingPaths;

        if (!TextUtils.isEmpty(drawingItemJson)) {
            drawingPaths = GsonUtils.fromJson(drawingItemJson, GsonUtils.getListType(PPTDrawingPath.class));
            for (int i = 0; i < drawingPaths.size(); i++) {
                PPTDrawingPath pptPathDrawingItem = drawingPaths.get(i);
                List<Float> xs = pptPathDrawingItem.getXs();
                List<Float> ys = pptPathDrawingItem.getYs();
                Path path = new Path();
                int pointCount = xs.size();
                // A stroke whose x and y lists differ in length stays in the list but gets no
                // Path.
                if (pointCount == ys.size()) {
                    float oldX;
                    float oldY;
                    for (int j = 0; j < pointCount; j++) {
                        float x = xs.get(j);
                        float y = ys.get(j);
                        if (j == 0) {
                            path.moveTo(x, y);
                        } else {
                            oldX = xs.get(j - 1);
                            oldY = ys.get(j - 1);
                            // Each step curves through the previous point toward the midpoint of
                            // the last two points, which smooths the stroke. Example: points
                            // (0,0), (10,0), (10,10) give moveTo(0,0), quadTo(0,0,5,0),
                            // quadTo(10,0,10,5), so the drawn curve stops at (10,5).
                            float centerX = (x + oldX) / 2;
                            float centerY = (y + oldY) / 2;
                            path.quadTo(oldX, oldY, centerX, centerY);
                        }
                    }
                    pptPathDrawingItem.setPath(path);
                }
            }
        } else {
            drawingPaths = new ArrayList<>();
        }
        setPaths(drawingPaths);
    }

    public int getBookId() {
        return bookId;
    }

    public String getDrawingItemJson() {
        return drawingItemJson;
    }

    public int getLessonId() {
        return lessonId;
    }

    public List<PPTDrawingPath> getPaths() {
        return drawingPaths;
    }

    public int getPosition() {
        return position;
    }

    public void setPaths(List<PPTDrawingPath> paths) {
        this.drawingPaths = paths;
    }
}
