/*
 * Serializable record of one bookmark in an EPUB book: its place (section, page within the
 * section, percentage of the whole book), a text excerpt, when it was added and the screen
 * orientation.
 */
package app.course;

import java.io.Serializable;

public class EpubBookmarkData implements Serializable {
    //整本百分比
    public int percent = 0;
    //章节index
    public int sectionNo = 0;
    //段落内文字
    public String text = "";
    //添加时间
    public int addTime;
    //横屏/竖屏
    public int isLand = 0;
    //本页页码
    public int pageNum;
    //本页总页码
    public int pageSum;

    /**
     * Parameter order differs from field order: percent comes second and isLand before addTime, so
     * positional callers must follow this signature.
     */
    public EpubBookmarkData(int sectionNo, int percent, String text, int isLand, int addTime, int pageNum, int pageSum) {
        this.sectionNo = sectionNo;
        this.percent = percent;
        this.text = text;
        this.isLand = isLand;
        this.addTime = addTime;
        this.pageNum = pageNum;
        this.pageSum = pageSum;
    }

    @Override
    public String toString() {
        // pageNum and pageSum are printed under the lowercase labels pagenum and pagesum.
        return "EpubBookmarkData{" +
                "sectionNo=" + sectionNo +
                ", percent=" + percent +
                ", text='" + text + '\'' +
                ", addTime=" + addTime +
                ", isLand=" + isLand +
                ", pagenum=" + pageNum +
                ", pagesum=" + pageSum +
                '}';
    }
}
