package lesson;

/**
 * The search screen's host, handed to the search result rows.
 */
public interface SearchCallback {
}
