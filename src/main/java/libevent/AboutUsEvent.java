package libevent;

/**
 * Asks the host to show the about page; it carries no data.
 */
public class AboutUsEvent {
}
