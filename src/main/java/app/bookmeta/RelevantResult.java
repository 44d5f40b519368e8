/*
 * Built with the no-argument constructor and filled by the three setters; until each is called,
 * books is null, templateName null and recommendStatus 0.
 */
package app.bookmeta;

import java.util.ArrayList;

/** The books recommended with a book (relevant list) and the recommendation template and status. */
public class RelevantResult {
    public ArrayList<Book> books;
    public String templateName;
    public int recommendStatus;

    public void setBooks(ArrayList<Book> books) {
        this.books = books;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setRecommendStatus(int recommendStatus) {
        this.recommendStatus = recommendStatus;
    }
}
