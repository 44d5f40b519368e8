package holder;

/**
 * Holds the recommendation data that BookshelfDataFragment keeps across configuration changes.
 */
public class RecCache {
}
