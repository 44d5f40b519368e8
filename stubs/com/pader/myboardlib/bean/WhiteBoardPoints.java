// Stand-in for the whiteboard library com.pader.myboardlib (no public artifact). A board: its id
// and its pages.
package com.pader.myboardlib.bean;

import java.util.ArrayList;

public class WhiteBoardPoints {
    private int id;
    private ArrayList<WhiteBoardPoint> whiteBoardPoints = new ArrayList<>();

    public WhiteBoardPoints(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ArrayList<WhiteBoardPoint> getWhiteBoardPoints() {
        return whiteBoardPoints;
    }
}
