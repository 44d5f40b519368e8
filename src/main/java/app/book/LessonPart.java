/*
 * One page of a book with its number, saved file path, size on the page and lesson id. The
 * description reader builds it from the parts file.
 */
package app.book;

/**
 * One page (part) of a PDF book: its number, the local file it is saved to, its size on the page
 * and the lesson it belongs to.
 */
public class LessonPart {
    public int pageNo;
    public String filePath;
    public float width;
    public float height;
    public int lessonId;

    public LessonPart(int pageNo, String filePath, float width, float height, int lessonId) {
        this.pageNo = pageNo;
        this.filePath = filePath;
        this.width = width;
        this.height = height;
        this.lessonId = lessonId;
    }
}
