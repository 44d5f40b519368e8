package events;

/**
 * Tells that a personal menu button was clicked; it carries no data.
 */
public class MenuClickEvent {
}
