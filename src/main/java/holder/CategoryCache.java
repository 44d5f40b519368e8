package holder;

/**
 * Holds the category page data that BookshelfDataFragment keeps across configuration changes.
 */
public class CategoryCache {
}
