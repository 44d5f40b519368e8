package app.bookdata;

public class BookMenuHelper {
}
