package epubevent;

/**
 * Switches the EPUB reader's menu item. Nothing in the sources posts it yet; the subscriber index names its handlers.
 */
public class SwitchMenuItemEvent {
}
