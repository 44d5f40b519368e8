package app.localbook;

public class BookDataCleaner {
}
