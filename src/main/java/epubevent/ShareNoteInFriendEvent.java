package epubevent;

/**
 * Shares the selected note to a WeChat friend. Nothing in the sources posts it yet; the subscriber index names its handlers.
 */
public class ShareNoteInFriendEvent {
}
