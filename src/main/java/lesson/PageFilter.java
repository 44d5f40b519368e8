package lesson;

/**
 * Filter a page registers with its host (BasePageFragment.PageCallback.setFilter).
 */
public interface PageFilter {
}
