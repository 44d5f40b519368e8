package appevent;

/**
 * Asks the splash screen to close; it carries no data.
 */
public class QuitEvent {
}
