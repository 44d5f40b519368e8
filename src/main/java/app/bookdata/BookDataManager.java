package app.bookdata;

public class BookDataManager {
}
