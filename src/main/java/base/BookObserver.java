package base;

/**
 * Marks a reader object that the reading host is bound to (BookApi).
 */
public interface BookObserver {
}
