/*
 * Mutable holder whose only stored value is the CmnItem passed first.
 */
package app.model5;

import app.bookmeta.Book;
import menu.LessonItem;
import com.bravano.vvportal.datasource.bean.CmnItem;

public class BeanRef {

    public CmnItem bean;

    public BeanRef(CmnItem c, Book b, LessonItem n) {
        super();
        bean = c;
    }
}
