// Stand-in for the whiteboard library com.pader.myboardlib (no public artifact). The board's shared
// state: the pages, which page is shown (mCurrentIndex, -1 for none), and the current tool
// (mCurrentDrawType: 1 pen, 2 text, 3 eraser) with its colour and sizes. DISABLE is true while the
// board is being edited; the board views take touches only then.
package com.pader.myboardlib.utils;

import com.pader.myboardlib.bean.DrawPoint;
import com.pader.myboardlib.bean.WhiteBoardPoint;
import com.pader.myboardlib.bean.WhiteBoardPoints;

import java.util.ArrayList;
import java.util.List;

public class OperationUtils {
    private static OperationUtils instance;

    public boolean DISABLE = false;
    public int mCurrentDrawType = 1;
    public int mCurrentColor = WhiteBoardVariable.Color.BLACK;
    /** Pen width in dp. */
    public int mCurrentPenSize = 4;
    /** Eraser width in dp. */
    public int mCurrentEraserSize = 4;
    /** Text size in sp. */
    public int mCurrenTextSize = 16;
    public int mCurrentIndex = -1;

    private WhiteBoardPoints whiteBoardPoints;

    private OperationUtils() {
    }

    public static synchronized OperationUtils getInstance() {
        if (instance == null) {
            instance = new OperationUtils();
        }
        return instance;
    }

    /** Starts a new board with one empty page, which becomes the current one. */
    public void initDrawPointList() {
        whiteBoardPoints = new WhiteBoardPoints((int) (System.currentTimeMillis() / 1000));
        mCurrentIndex = -1;
        newPage();
    }

    public WhiteBoardPoints getWhiteBoardPoints() {
        return whiteBoardPoints;
    }

    /** Adds an empty page with a new id at the end and makes it the current one. */
    public void newPage() {
        if (whiteBoardPoints == null) {
            whiteBoardPoints = new WhiteBoardPoints((int) (System.currentTimeMillis() / 1000));
        }
        int id = 0;
        for (WhiteBoardPoint page : whiteBoardPoints.getWhiteBoardPoints()) {
            id = Math.max(id, page.getId() + 1);
        }
        whiteBoardPoints.getWhiteBoardPoints().add(new WhiteBoardPoint(id));
        mCurrentIndex = whiteBoardPoints.getWhiteBoardPoints().size() - 1;
    }

    /**
     * Removes the page with this id. The current page stays current; when it is the one removed,
     * the last page becomes current (-1 when none is left).
     */
    public void deletePage(int id) {
        if (whiteBoardPoints == null) {
            return;
        }
        List<WhiteBoardPoint> pages = whiteBoardPoints.getWhiteBoardPoints();
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).getId() == id) {
                pages.remove(i);
                if (i < mCurrentIndex) {
                    mCurrentIndex--;
                } else if (i == mCurrentIndex) {
                    mCurrentIndex = pages.size() - 1;
                }
                return;
            }
        }
    }

    private WhiteBoardPoint currentPage() {
        if (whiteBoardPoints == null || mCurrentIndex < 0 || mCurrentIndex >= whiteBoardPoints.getWhiteBoardPoints().size()) {
            return null;
        }
        return whiteBoardPoints.getWhiteBoardPoints().get(mCurrentIndex);
    }

    /** Operations shown on the current page; an empty list, kept nowhere, when no page is current. */
    public List<DrawPoint> getSavePoints() {
        WhiteBoardPoint page = currentPage();
        return page == null ? new ArrayList<DrawPoint>() : page.getSavePoints();
    }

    /** Operations undone on the current page; an empty list, kept nowhere, when no page is current. */
    public List<DrawPoint> getDeletePoints() {
        WhiteBoardPoint page = currentPage();
        return page == null ? new ArrayList<DrawPoint>() : page.getDeletePoints();
    }
}
