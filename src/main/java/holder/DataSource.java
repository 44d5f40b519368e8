package holder;

/**
 * Holds the data source of the current page that BookshelfDataFragment keeps across configuration changes.
 */
public class DataSource {
}
