/*
 * Declares data-access operations, most keyed by a user id passed first, that return counts,
 * strings, word id lists or lists of WordEntry, WordEntity and BookItem, and that write WordEntity
 * objects. Only signatures are declared here. blockId is always a long, and the other keys are
 * plain strings.
 */
package app.study;

import java.util.List;

import app.model6.BookItem;
import app.model6.WordEntry;
import app.model6.WordEntity;

public interface UserDataDao {

    String queryStringByName(int userId, String name);

    /**
     * One of the few operations without a user id: it takes boxed Integer ids and a learned flag.
     */
    List<String> getLearnedWordIds(Integer[] ids, boolean learned);

    List<String> getUnlearnedWordIds(int userId, List<String> names, long blockId);

    void updateTimeByName(int userId, long time, String name);

    void updateTimeForName(int userId, String name, long time);

    void updateTimeByKey(int userId, String type, long time);

    void updateFlagByName(int userId, String unitId, boolean flag);

    int queryCountByKey(int userId, String type);

    int getRepeatCount(int userId, String type);

    void markMastered(int userId, String type);

    int countGroupWords(int userId, long blockId);

    int getNewCount(int userId, String unitId);

    void updateLearnTime(int userId, long blockId, String unitId, long time);

    int countGroupLearnedWords(int userId, long blockId);

    int getWordType(int userId, long blockId, String unitId);

    String getNextWordId(int userId, long blockId);

    void updateBlockAndValue(int userId, long time, String type, int value);

    void deleteEntry(int userId, String type);

    void updateValueByName(int userId, long datetime, String type);

    int queryCountByName(int userId, String unitId);

    void deleteByKey(int userId, String bookCode);

    void removeByKey(int userId, String bookCode);

    int countLearnedWords(int userId);

    /**
     * Like deleteAllByString and deleteByString, it takes only a string and no user id.
     */
    void deleteByCode(String type);

    void deleteByName(int userId, String type);

    /**
     * WordEntity values can be inserted one at a time, as an array or as a list through these
     * three methods.
     */
    void insertBlock(WordEntity block);

    void insertBlocks(WordEntity[] blocks);

    void insertAll(List<WordEntity> blocks);

    void deleteAllByString(String type);

    void deleteByString(String uid);

    void deleteByUser(int userId);

    List<WordEntry> getLearnedWords(int userId);

    List<WordEntity> queryBlocksByUser(int userId);

    List<String> getNewWordIds(int userId);

    List<String> getReviewWordIds(int userId);

    List<BookItem> getNewWords(int userId);

    List<BookItem> getFamiliarWords(int userId);
}
