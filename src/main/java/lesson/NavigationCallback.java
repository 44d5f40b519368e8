package lesson;

/**
 * Hands a detail page's navigation (back to the store) to its host.
 */
public interface NavigationCallback {
}
