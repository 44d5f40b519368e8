package app.study;

import java.util.List;

import app.model6.BlockItem;
import app.model6.WordInfoEntity;

/**
 * Data access for settings and cached block entries.
 */
public interface PreferenceDao {

    /**
     * num sets how many names are returned.
     */
    List<String> getNamesRange(int idType, int num);

    List<BlockItem> getBlocksByName(String name);

    List<BlockItem> getAllWords();

    String getWordDetail(String type);

    String getWordName(String bookCode);

    List<BlockItem> getUnlearnedWords(int type);

    /**
     * Reports whether a value exists for the given type.
     */
    boolean isProcessed(String type);

    int countUnlearnedWords(int type);

    void updateDetail(String type,String value);

    void setFlagByName(boolean flag,String key);

    void setProcessed(boolean flag,String type);

    void deleteByString(String type);

    /**
     * deleteAll resets every word's learned flag; clearAll empties the word table.
     */
    void deleteAll();

    void clearAll();

    /**
     * Inserts a batch of word rows.
     */
    void insertAll(List<WordInfoEntity> list);
}
