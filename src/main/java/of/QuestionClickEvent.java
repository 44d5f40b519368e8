/*
 * Carries the paper id and the tapped question; the constructor wraps the question in a
 * QuestionPaper, so receivers read questionPaper.item.
 */
package of;

import app.question.QuestionItem;

/** A question link on a page was tapped: the paper it belongs to and the question. */
public class QuestionClickEvent {
    public final int paperId;
    public final QuestionPaper questionPaper;

    public static class QuestionPaper {
        public final QuestionItem item;

        public QuestionPaper(QuestionItem item) {
            this.item = item;
        }
    }

    public QuestionClickEvent(int paperId, QuestionItem item) {
        this.paperId = paperId;
        this.questionPaper = new QuestionPaper(item);
    }
}
