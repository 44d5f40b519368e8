package events;

/**
 * Asks the personal page to open the user info editor; it carries no data.
 */
public class ShowEditEvent {
}
