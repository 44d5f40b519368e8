/*
 * Final-field holder for a tappable link area, with its page, target page, target address,
 * rectangle, and an event type and value. PageLinkListener carries a tap on a media box or a link
 * to whoever handles it.
 */
package com.bravano.vvportal.viewer.pdf.mediacontroll.ui;

import android.graphics.RectF;

import reader.ViewerState;

/**
 * A link area on a page: tapping it goes to the target page (or opens the target address), or
 * acts on the link's event (its type and value, as BookLink has them).
 */
public class PageLinkBox {
    public final int pageNo;
    /**
     * A value of 0 or below means there is no page target; PDFMediaService.onPageLinkClick acts
     * only on values above 0.
     */
    public final int targetPage;
    public final String targetUrl;
    public final RectF area;
    public final int eventType;
    public final String eventValue;

    public interface PageLinkListener {
        void onPageBoxClick(PageBox pageBox);

        void onPageLinkClick(PageLinkBox pageLinkBox, ViewerState viewerState);
    }

    public PageLinkBox(int pageNo, int targetPage, String targetUrl, RectF area, int eventType, String eventValue) {
        this.pageNo = pageNo;
        this.targetPage = targetPage;
        this.targetUrl = targetUrl;
        this.area = area;
        this.eventType = eventType;
        this.eventValue = eventValue;
    }
}
