/*
 * Keeps one stroke's points as parallel x and y lists, where index i of each is one point. The
 * Path is transient, so it is not serialized and stays null after loading until setPath supplies
 * one rebuilt from the lists.
 */
package com.bravano.vvportal.course.datasource.local;

import android.graphics.Path;

import java.util.List;

/**
 * One pen stroke drawn on a PPT page: its points (stored as JSON) and the Path rebuilt from them.
 */
public class PPTDrawingPath {
    private List<Float> xs;
    private List<Float> ys;
    private transient Path path;

    public PPTDrawingPath(List<Float> xs, List<Float> ys) {
        this.xs = xs;
        this.ys = ys;
    }

    public List<Float> getXs() {
        return xs;
    }

    public List<Float> getYs() {
        return ys;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }
}
