// Stand-in for the whiteboard library com.pader.myboardlib (no public artifact). One page of the
// board: its id, the operations shown on it in order (savePoints), and the operations undone,
// most recent last, that redo can bring back (deletePoints).
package com.pader.myboardlib.bean;

import java.util.ArrayList;

public class WhiteBoardPoint {
    private int id;
    private ArrayList<DrawPoint> savePoints = new ArrayList<>();
    private ArrayList<DrawPoint> deletePoints = new ArrayList<>();

    public WhiteBoardPoint(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public ArrayList<DrawPoint> getSavePoints() {
        return savePoints;
    }

    public ArrayList<DrawPoint> getDeletePoints() {
        return deletePoints;
    }
}
