package epubevent;

/**
 * Asks the EPUB reader to turn to another chapter. Nothing in the sources posts it yet; the subscriber index names its handlers.
 */
public class TurnChapterEvent {
}
