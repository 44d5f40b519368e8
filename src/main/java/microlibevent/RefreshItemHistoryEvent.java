package microlibevent;

/**
 * An item was opened, so the search page's item history list is read again
 * (MicroLibSearchFragment.onRefreshItemHistory).
 */
public class RefreshItemHistoryEvent {
}
