package lesson;

/**
 * Item listener a page registers with its host (BasePageFragment.PageCallback.setListener).
 */
public interface ItemListener {
}
