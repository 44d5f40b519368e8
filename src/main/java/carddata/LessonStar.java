/*
 * Plain holder for one lesson_star row, written by LessonStarDaoImpl in constructor field order.
 */
package carddata;

/** The stars won on one question bank of a lesson. */
public class LessonStar {
    public int courseId;
    public int bookId;
    public int groupId;
    public int questionBankId;
    public int lessonId;
    /**
     * Bound last, at index 6, in LessonStarDaoImpl's insert.
     */
    public int correctStar;

    public LessonStar(int courseId, int bookId, int groupId, int questionBankId, int lessonId, int correctStar) {
        this.courseId = courseId;
        this.bookId = bookId;
        this.groupId = groupId;
        this.questionBankId = questionBankId;
        this.lessonId = lessonId;
        this.correctStar = correctStar;
    }
}
