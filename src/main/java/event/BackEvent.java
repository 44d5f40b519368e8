package event;

/**
 * Asks the login host to go back from the register page; it carries no data.
 */
public class BackEvent {
}
