package epubevent;

/**
 * Asks the EPUB reader to share the selected note. Nothing in the sources posts it yet; the subscriber index names its handlers.
 */
public class ShareNoteEvent {
}
