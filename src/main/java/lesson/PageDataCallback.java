package lesson;

/**
 * Page data listener a page registers with its host (BasePageFragment.PageCallback.setPageListener).
 */
public interface PageDataCallback {
}
