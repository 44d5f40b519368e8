package courseevent;

/**
 * Asks the course menus to refresh their highlighted lesson; it carries no data.
 */
public class HighlightEvent {
}
