package userevent;

/**
 * Tells that coins were given to the user; it carries no data.
 */
public class GiveCoinEvent {
}
