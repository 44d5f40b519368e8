/*
 * Final-field holder that ties a media area on a page to its page number, media id, file path and
 * rectangle; PDFMediaService plays the mediaPath of a tapped box and skips a box whose path is
 * null.
 */
package com.bravano.vvportal.viewer.pdf.mediacontroll.ui;

import android.graphics.RectF;

/**
 * A media area on a page: the page, the media it plays, the file of that media and where it lies
 * on the page (in page fractions, 0 to 1).
 */
public class PageBox {
    public final int pageNo;
    public final int mediaId;
    public final String mediaPath;
    public final RectF area;

    public PageBox(int pageNo, int mediaId, String mediaPath, RectF area) {
        this.pageNo = pageNo;
        this.mediaId = mediaId;
        this.mediaPath = mediaPath;
        this.area = area;
    }
}
