/*
 * Plain holder whose eight public fields BookDataDao.saveLinkSettingList copies one by one into
 * the link_setting columns; colours are text, while opacities, display and blinking are integers.
 */
package app.link;

/** How a book draws its link areas: border and fill colours and opacities, display and blinking. */
public class LinkSetting {
    public int bookId;
    public int ratio;
    public int display;
    public String borderColor;
    public String fillColor;
    public int borderAlpha;
    public int fillAlpha;
    public int animate;

    public LinkSetting(int bookId, int ratio, int display, String borderColor, String fillColor, int borderAlpha,
                       int fillAlpha, int animate) {
        this.bookId = bookId;
        this.ratio = ratio;
        this.display = display;
        this.borderColor = borderColor;
        this.fillColor = fillColor;
        this.borderAlpha = borderAlpha;
        this.fillAlpha = fillAlpha;
        this.animate = animate;
    }
}
