package pptevent;

/**
 * Asks the course host to open the PPT of the current lesson; it carries no data.
 */
public class OpenPptEvent {
}
