/*
 * Plain holder pairing a shelf name with its list of books; the getter returns the stored list
 * itself, not a copy.
 */
package app.bookmeta;

import java.util.ArrayList;

public class BookShelf {
    private String name;
    private ArrayList<Book> books;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Book> getBooks() {
        return books;
    }

    public void setBooks(ArrayList<Book> books) {
        this.books = books;
    }

    public void setPageIndex(int i) {

    }
}
