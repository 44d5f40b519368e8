/*
 * Final-field holder for one gift entry in the grid. The image address and id are public fields,
 * while name and type are read through getters; every value is stored as given, without checks.
 */
package com.bravano.vvportal.vip;

/**
 * One gift (book or series) in the VIP page's gift grid.
 */
public class GoodsItem {
    public final String imageUrl;
    private final String name;
    private final int type;
    public final int id;

    public GoodsItem(String imageUrl, String name, int type, int id) {
        this.imageUrl = imageUrl;
        this.name = name;
        this.type = type;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
