package holder;

/**
 * Holds the book-set page data that BookshelfDataFragment keeps across configuration changes.
 */
public class BookSetCache {
}
