/*
 * Mutable reading position inside an EPUB: section number, page within the section, the section's
 * page count and its label. Callers step through pages with nextPage and previousPage or jump with
 * moveTo, setLocation or startSection. isInvalid tells whether all three counters are at least 1.
 */
package app.course;

public class EpubPageData {
    // 当前阅读的位置
    // 章节
    private int sectionNo = 0;
    // 当前第N页
    private int pageNo = 0;
    // 一章有几个页面
    private int pageSumInSection = 1;
    // 该段落的标题
    private String label = "";

    /**
     * The defaults give section 0 and page 0, so a new object reports isInvalid() true until a
     * position is set.
     */
    public EpubPageData() {
        super();

        sectionNo = 0;
        pageNo = 0;
        pageSumInSection = 1;
        label = "";
    }

    /**
     * pageSumInSection keeps its default of 1 and label stays empty.
     */
    public EpubPageData(int sectionNo, int pageNo) {
        super();

        this.sectionNo = sectionNo;
        this.pageNo = pageNo;
    }

    public EpubPageData(int sectionNo, int pageNo, int pageSumInSection) {
        super();

        this.sectionNo = sectionNo;
        this.pageNo = pageNo;
        this.pageSumInSection = pageSumInSection;
    }

    public EpubPageData(int sectionNo, String label) {
        super();

        this.sectionNo = sectionNo;
        this.pageNo = 1;
        this.label = label;
    }

    /**
     * Neither step checks bounds: previousPage from page 1 gives 0, which isInvalid then reports,
     * and nextPage can pass pageSumInSection.
     */
    public void nextPage() {
        pageNo++;
    }

    public void previousPage() {
        pageNo--;
    }

    /**
     * 获取整个章节可以分成几个页面
     *
     * @return int  整个章节一共有几个页面
     */
    public int getPageSumInSection() {
        return pageSumInSection;
    }

    /**
     * 获取 阅读到第几章节
     *
     * @return int 阅读到第几章节
     */
    public int getSectionNo() {
        return sectionNo;
    }

    /**
     * 获取章节内部的第几页
     *
     * @return 章节内部的第几页
     */
    public int getPageNo() {
        return pageNo;
    }

    /**
     * 获取段落的标题
     *
     * @return 段落的标题
     */
    public String getLabel() {
        return label;
    }

    /**
     * Each value is checked only against 1, not pageNo against pageSumInSection; new
     * EpubPageData(2, 3), with the default sum of 1, counts as valid.
     */
    public boolean isInvalid() {
        return sectionNo < 1 || pageNo < 1 || pageSumInSection < 1;
    }

    /**
     * Clears the label but keeps pageSumInSection, whereas setLocation keeps the label and
     * startSection resets the page to 1.
     */
    public void moveTo(int sectionNo, int pageNo) {
        this.sectionNo = sectionNo;
        this.pageNo = pageNo;
        label = "";
    }

    public void setLocation(int sectionNo, int pageNo, int pageSumInSection) {
        this.sectionNo = sectionNo;
        this.pageNo = pageNo;
        this.pageSumInSection = pageSumInSection;
    }

    public void startSection(int sectionNo, String label) {
        this.sectionNo = sectionNo;
        this.pageNo = 1;
        this.label = label;
    }

    @Override
    public String toString() {
        // label is left out of the text.
        return "EpubPageData{" +
                "sectionNo=" + sectionNo +
                ", pageNo=" + pageNo +
                ", pageSumInSection=" + pageSumInSection +
                "}";
    }

}
