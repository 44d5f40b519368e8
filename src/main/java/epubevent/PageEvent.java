package epubevent;

/**
 * The EPUB reader's page event. Nothing in the sources posts it yet; the subscriber index names its handlers.
 */
public class PageEvent {
}
