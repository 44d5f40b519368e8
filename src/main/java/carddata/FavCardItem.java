/*
 * Plain holder for one fav_card row; FavCardDaoImpl binds its seven public fields by position and
 * rebuilds it through the constructor in the same order.
 */
package carddata;

/**
 * A card the user keeps (collects) in a course: built from the server's collect list and from the
 * reply to saving a card; stored per course, user, owner library and card.
 */
public class FavCardItem {
    public int courseId;
    public int ownerId;
    public int groupId;
    public int cardId;
    public int collectId;
    public int userId;
    /**
     * Kept as a long; findByCourse sorts on it, newest first.
     */
    public long time;

    public FavCardItem(int courseId, int ownerId, int groupId, int cardId, int collectId, int userId, long time) {
        this.courseId = courseId;
        this.ownerId = ownerId;
        this.groupId = groupId;
        this.cardId = cardId;
        this.collectId = collectId;
        this.userId = userId;
        this.time = time;
    }
}
