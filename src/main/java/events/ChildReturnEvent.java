package events;

/**
 * Asks the personal page to go back from its child page; it carries no data.
 */
public class ChildReturnEvent {
}
