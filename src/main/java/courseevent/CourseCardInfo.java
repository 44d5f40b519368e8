/*
 * Has two constructors. The short one leaves selectMode and fromMenu false and classroomId at -1.
 * The long one chains to the short one and then sets those three values. Every field is public and
 * mutable.
 */
package courseevent;

import app.bookmeta.Book;
import menu.Course;
import menu.MenuNode;

/**
 * Asks the host to open the course card of a book: the course, the menu node picked, the index
 * and the card id and type read from the menu row.
 */
public class CourseCardInfo {
    public Book book;
    public Course course;
    public MenuNode menuNode;
    public int cardIndex;
    public int cardId;
    public int cardType;
    public boolean selectMode;
    public int classroomId = -1;
    public boolean fromMenu;

    public CourseCardInfo(Book book, Course course, MenuNode menuNode, int cardIndex, int cardId, int cardType) {
        this.book = book;
        this.course = course;
        this.menuNode = menuNode;
        this.cardIndex = cardIndex;
        this.cardId = cardId;
        this.cardType = cardType;
    }

    public CourseCardInfo(Book book, Course course, MenuNode menuNode, int cardIndex, int cardId, int cardType,
                          boolean selectMode, int classroomId, boolean fromMenu) {
        // Chaining first sets the six shared fields, so the long form differs only by the three
        // extra values.
        this(book, course, menuNode, cardIndex, cardId, cardType);
        this.selectMode = selectMode;
        this.classroomId = classroomId;
        this.fromMenu = fromMenu;
    }
}
