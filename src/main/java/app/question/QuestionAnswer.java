/*
 * Plain holder: the constructor sets all five public fields, which link the answer to its question
 * and book by id and stay writable afterwards.
 */
package app.question;

/** One answer offered to a question linked from a book page, and whether it is the right one. */
public class QuestionAnswer {
    public int questionId;
    public int bookId;
    public String text;
    public boolean correct;
    public int order;

    public QuestionAnswer(int questionId, int bookId, String text, boolean correct, int order) {
        this.questionId = questionId;
        this.bookId = bookId;
        this.text = text;
        this.correct = correct;
        this.order = order;
    }
}
