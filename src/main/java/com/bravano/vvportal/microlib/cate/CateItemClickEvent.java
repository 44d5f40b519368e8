/*
 * Carries the tapped Category to MicroLibActivity, which opens its items by the category's id and
 * name.
 */
package com.bravano.vvportal.microlib.cate;

import content.Category;

/**
 * A category was tapped on the category page (MicroLibActivity.onCateItemClick): its items open.
 */
public class CateItemClickEvent {
    public Category category;

    public CateItemClickEvent(Category category) {
        this.category = category;
    }
}
