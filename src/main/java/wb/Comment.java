/*
 * A plain value holder: the id is fixed once the object is built and is read through getId, while
 * text and content are public fields that any holder may replace.
 */
package wb;

/**
 * A comment (note) found by the reader's note search (app.search.SearchResultAdapter rows): its
 * id, the book text it was written on and the comment itself.
 */
public class Comment {
    private final int id;
    public String text;
    public String content;

    public Comment(int id, String text, String content) {
        this.id = id;
        this.text = text;
        this.content = content;
    }

    public int getId() {
        return id;
    }
}
