package epubevent;

/**
 * Asks the EPUB page to show the book page. Nothing in the sources posts it yet; the subscriber index names its handlers.
 */
public class ShowBookPageEvent {
}
