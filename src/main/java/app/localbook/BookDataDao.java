package app.localbook;

public class BookDataDao {
}
