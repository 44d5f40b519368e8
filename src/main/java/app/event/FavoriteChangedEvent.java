/*
 * Plain carrier: the constructor copies the four values into public fields, so a receiver can tell
 * which library item changed, for which member and in which direction.
 */
package app.event;

/**
 * Tells that a micro-library item was added to (added true) or removed from a member's favourites.
 */
public class FavoriteChangedEvent {
    public int libraryId;
    public int itemId;
    public int memberId;
    public boolean added;

    public FavoriteChangedEvent(int libraryId, int itemId, int memberId, boolean added) {
        this.libraryId = libraryId;
        this.itemId = itemId;
        this.memberId = memberId;
        this.added = added;
    }
}
