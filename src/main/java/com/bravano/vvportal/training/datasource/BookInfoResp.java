/*
 * Gson reads the JSON object under "book" into a BookInfoBook; the getter returns null if that key
 * is missing.
 */
package com.bravano.vvportal.training.datasource;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the training book-info request: the book a training is built on.
 */
public class BookInfoResp {
    @SerializedName("book")
    private BookInfoBook bookInfoBook;

    public BookInfoBook getBookInfoBook() {
        return bookInfoBook;
    }
}
