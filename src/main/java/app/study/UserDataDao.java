package app.study;

import java.util.List;

import app.model6.BookItem;
import app.model6.WordEntry;
import app.model6.WordEntity;

/**
 * Data access for per-user data rows, keyed by user id and by name, type or key strings.
 */
public interface UserDataDao {

    String queryStringByName(int userId, String name);

    /**
     * The add flag is passed through to the implementation.
     */
    List<String> queryNamesByIds(Integer[] ids, boolean add);

    /**
     * Filters by the given names, returning at most limit results.
     */
    List<String> queryNamesInList(int userId, List<String> names, long limit);

    /**
     * Takes the time before the name; compare updateTimeForName, which takes the name first.
     */
    void updateTimeByName(int userId, long time, String name);

    void updateTimeForName(int userId, String name, long time);

    void updateTimeByKey(int userId, String type, long time);

    void updateFlagByName(int userId, String unitId, boolean flag);

    int queryCountByKey(int userId, String type);

    int queryIntByKey(int userId, String type);

    void deleteByKeyPair(int userId, String type);

    int countSince(int userId, long datetime);

    int queryIntByName(int userId, String unitId);

    /**
     * Sets both the datetime and the time value for the row that matches unitId.
     */
    void updateTimeAndValue(int userId, long datetime, String unitId, long time);

    int maxTimeSince(int userId, long time);

    int queryCountSince(int userId, long time, String unitId);

    String queryStringSince(int userId, long time);

    void updateBlockAndValue(int userId, long time, String type, int value);

    void deleteEntry(int userId, String type);

    void updateValueByName(int userId, long datetime, String type);

    int queryCountByName(int userId, String unitId);

    void deleteByKey(int userId, String bookCode);

    void removeByKey(int userId, String bookCode);

    int countByUser(int userId);

    void deleteByCode(String type);

    void deleteByName(int userId, String type);

    /**
     * Takes one entity, an array or a list of rows to insert.
     */
    void insertBlock(WordEntity block);

    void insertBlocks(WordEntity[] blocks);

    void insertBlockList(List<WordEntity> blocks);

    void deleteAllByString(String type);

    void deleteByString(String uid);

    void deleteByUserId(int userId);

    List<WordEntry> queryEntriesByUser(int userId);

    List<WordEntity> queryBlocksByUser(int userId);

    List<String> queryNamesByUser(int userId);

    List<String> queryValuesByUser(int userId);

    List<BookItem> queryBooksByUser(int userId);

    List<BookItem> queryBooksList(int userId);
}
