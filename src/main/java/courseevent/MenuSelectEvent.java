/*
 * Carries the same six values, in the same order, as CourseCardInfo's short constructor, but none
 * of its select-mode, classroom or from-menu fields. Every field is public and mutable.
 */
package courseevent;

import app.bookmeta.Book;
import menu.Course;
import menu.MenuNode;

/**
 * Carries the unit or lesson picked in the course menu while it is in select mode.
 */
public class MenuSelectEvent {
    public Book book;
    public Course course;
    public MenuNode menuNode;
    public int cardIndex;
    public int cardId;
    public int cardType;

    public MenuSelectEvent(Book book, Course course, MenuNode menuNode, int cardIndex, int cardId, int cardType) {
        this.book = book;
        this.course = course;
        this.menuNode = menuNode;
        this.cardIndex = cardIndex;
        this.cardId = cardId;
        this.cardType = cardType;
    }
}
