/*
 * Plain holder whose five public fields are set by the constructor; it is Serializable so a whole
 * question can be passed between components.
 */
package app.question;

import java.io.Serializable;

/** A question linked from a page of a book: its id, the book, its type, its title and its answer. */
public class QuestionItem implements Serializable {
    public int id;
    public int bookId;
    public int type;
    public String title;
    public String answer;

    public QuestionItem(int id, int bookId, int type, String title, String answer) {
        this.id = id;
        this.bookId = bookId;
        this.type = type;
        this.title = title;
        this.answer = answer;
    }
}
