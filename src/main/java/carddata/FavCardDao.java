/*
 * Declares the reads and writes on saved favorite cards; findByCourse and find take course and
 * user first, while deleteCard matches only the card and collect ids.
 */
package carddata;

import java.util.List;

/** The cards users keep as favorites, per course (table fav_card). */
public interface FavCardDao {

    void deleteByCourse(int courseId, int userId);

    void insertAll(List<FavCardItem> items);

    List<FavCardItem> findByCourse(int courseId, int userId);

    FavCardItem find(int courseId, int userId, int ownerId, int cardId);

    void deleteCard(int cardId, int collectId);
}
