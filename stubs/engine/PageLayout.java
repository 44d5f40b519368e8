// Stand-in for the EPUB rendering engine's page layout (engine.PageLayout; the engine itself is not
// served). It lays out each chapter's plain text (BookContent) into pages of the given size: lines
// are broken at the last space before the measured text reaches the page width, and a page holds as many lines as
// fit its height at the current font size, scale and line spacing, measured in the book font
// (fontPath) when one is given. With paging off a chapter is
// one page. No HTML/CSS rendering is done.
package engine;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.webkit.WebView;

import java.util.ArrayList;

import app.course.PageSpan;

public class PageLayout {
    private BookContent book;
    private final ArrayList<PageSpan> spans = new ArrayList<>();
    private float fontSize = 18f;
    private float fontScale = 1f;
    private float lineSpacing = 1.5f;
    private boolean paging = true;
    private int pageWidth;
    private int pageHeight;
    private String docPath;
    private String fontPath;

    public void setBook(boolean hotspotOn, BookContent book) {
        this.book = book;
    }

    /** Opens the book at docPath (once) and lays it out into pages of pageWidth x pageHeight. */
    public void layout(WebView webView, int pageWidth, ArrayList<String> styles, int pagesPerScreen, boolean flowing,
                       boolean vertical, int pageHeight, float fontScale, String fontPath, int textColor,
                       int backgroundColor, String docPath) {
        if (book == null) return;
        if (!book.isOpened() || (docPath != null && !docPath.equals(this.docPath))) {
            book.open(docPath);
        }
        this.docPath = docPath;
        this.pageWidth = pageWidth > 0 ? pageWidth / Math.max(1, pagesPerScreen) : book.width;
        this.pageHeight = pageHeight > 0 ? pageHeight : book.height;
        if (fontScale > 0) this.fontScale = fontScale;
        this.fontPath = fontPath;
        relayout();
    }

    private void relayout() {
        spans.clear();
        if (book == null || !book.isOpened()) return;
        book.pages.clear();
        Paint paint = new Paint();
        float size = Math.max(1f, fontSize * fontScale);
        paint.setTextSize(size);
        if (fontPath != null && !fontPath.isEmpty()) paint.setTypeface(Typeface.createFromFile(fontPath));
        int linesPerPage = Math.max(1, (int) (pageHeight / (size * Math.max(1f, lineSpacing))));
        for (int c = 0; c < book.getChapterCount(); c++) {
            ArrayList<String> lines = new ArrayList<>();
            for (String para : book.getChapterText(c).split("\n")) {
                if (para.isEmpty()) continue;
                int start = 0;
                while (start < para.length()) {
                    int n = paint.breakText(para, start, para.length(), true, Math.max(size, pageWidth), null);
                    n = Math.max(1, n);
                    int space = para.lastIndexOf(' ', start + n);
                    if (start + n < para.length() && space > start) n = space - start + 1;
                    lines.add(para.substring(start, start + n));
                    start += n;
                }
            }
            int first = book.pages.size() + 1;
            if (!paging || lines.isEmpty()) {
                book.pages.add(String.join("\n", lines));
            } else {
                for (int i = 0; i < lines.size(); i += linesPerPage) {
                    book.pages.add(String.join("\n", lines.subList(i, Math.min(lines.size(), i + linesPerPage))));
                }
            }
            spans.add(new PageSpan(c, first, book.pages.size() - first + 1));
        }
    }

    public int getSpanCount() {
        return spans.size();
    }

    public PageSpan getSpan(int index) {
        return index >= 0 && index < spans.size() ? spans.get(index) : null;
    }

    /** Pages of the zero-based chapter; 0 for an unknown one. */
    public int getChapterPageCount(int chapter) {
        PageSpan s = getSpan(chapter);
        return s == null ? 0 : s.pageCount;
    }

    /**
     * The book page (1-based) of page `page` of the one-based chapter; with page below 1 the page
     * at the fraction `scale` of the chapter.
     */
    public int getPageIndex(int chapter, int page, float scale, String cfiScale, boolean reflow, int style) {
        PageSpan s = getSpan(chapter - 1);
        if (s == null) return 0;
        if (page < 1) page = Math.round(scale * (s.pageCount - 1)) + 1;
        return s.startPage + Math.min(page, s.pageCount) - 1;
    }

    public void setFontScale(boolean relayout, int index, float scale) {
        fontScale = scale;
        if (relayout) relayout();
    }

    public void setFontSize(boolean relayout, boolean keepPosition, int index, float size) {
        fontSize = size;
        if (relayout) relayout();
    }

    /** A style sheet's line-height (e.g. "line-height:2.0") sets the line spacing of the layout. */
    public void setStyleSheet(boolean relayout, int index, String css) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("line-height\\s*:\\s*([0-9.]+)").matcher(css == null ? "" : css);
        lineSpacing = m.find() ? Float.parseFloat(m.group(1)) : 1.5f;
        if (relayout) relayout();
    }

    public void setPagingEnabled(boolean enabled) {
        paging = enabled;
        relayout();
    }

    /** Drops the laid-out pages; the next layout builds them again. */
    public void recycle() {
        spans.clear();
        if (book != null) book.pages.clear();
    }

    public void release() {
        recycle();
        book = null;
    }
}
