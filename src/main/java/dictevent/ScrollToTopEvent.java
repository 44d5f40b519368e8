package dictevent;

/**
 * Event handled by DictInterpretContentFragment.onScrollToTop (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class ScrollToTopEvent {
}
