/*
 * Name, BookDetail and count are set at construction and exposed only through getters. Name and
 * ref are final; count has no setter.
 */
package app.model5;

import app.bookmeta.BookDetail;

public class KeyedValue {

    private final String name;
    private final BookDetail ref;
    private int count;

    public KeyedValue(String name, BookDetail ref, int count) {
        this.name = name;
        this.ref = ref;
        this.count = count;
    }

    public BookDetail getRef() {
        return ref;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }
}
