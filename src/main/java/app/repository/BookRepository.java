package app.repository;

public class BookRepository {
}
