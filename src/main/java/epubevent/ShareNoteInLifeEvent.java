package epubevent;

/**
 * Shares the selected note to the WeChat moments. Nothing in the sources posts it yet; the subscriber index names its handlers.
 */
public class ShareNoteInLifeEvent {
}
