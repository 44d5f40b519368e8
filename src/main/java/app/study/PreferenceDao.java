package app.study;

import java.util.List;

import app.model6.BlockItem;
import app.model6.SettingEntity;

/**
 * Data access for settings and cached block entries.
 */
public interface PreferenceDao {

    /**
     * num sets how many names are returned.
     */
    List<String> getNamesRange(int idType, int num);

    List<BlockItem> getBlocksByName(String name);

    List<BlockItem> getAllBlocks();

    String getValueByKey(String type);

    String getStringByKey(String bookCode);

    List<BlockItem> getBlocksByUser(int type);

    /**
     * Reports whether a value exists for the given type.
     */
    boolean hasKey(String type);

    int getIntByUser(int type);

    void setValue(String type,String value);

    void setFlagByName(boolean flag,String key);

    void setFlag(boolean flag,String type);

    void removeKey(String type);

    /**
     * clearCache and clearAll are separate operations.
     */
    void clearCache();

    void clearAll();

    /**
     * Inserts a batch of SettingEntity rows.
     */
    void insertEntries(List<SettingEntity> list);
}
