package epubevent;

/**
 * Asks the EPUB reader to close the book. Nothing in the sources posts it yet; the subscriber index names its handlers.
 */
public class QuitBookEvent {
}
