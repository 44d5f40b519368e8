package epubevent;

/**
 * Asks the EPUB reader to show an element's alternative text. Nothing in the sources posts it yet; the subscriber index names its handlers.
 */
public class ShowAltDataEvent {
}
