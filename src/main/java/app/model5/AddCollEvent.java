package app.model5;

/**
 * Tells the bookcase that an item was added to the collection, so it reloads its books; it
 * carries no data.
 */
public class AddCollEvent {
}
