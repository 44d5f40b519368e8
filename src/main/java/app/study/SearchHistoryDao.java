package app.study;

import java.util.List;

import app.model6.SearchHistoryItem;
import app.model6.SearchHistoryEntity;

/**
 * Room DAO for per-user word search history.
 */
public interface SearchHistoryDao {

    /**
     * 获取指定用户的搜索记录，按时间倒序
     * @param userId 用户id
     * @return 搜索记录list
     */
    List<SearchHistoryItem> getHistoryByUser(int userId);

    /**
     * 删除指定用户的搜索记录
     * @param userId 用户id
     */
    void deleteByUser(int userId);

    /**
     * 词汇搜索记录词汇入库
     * @param entity 单次搜索bean
     */
    void insertHistory(SearchHistoryEntity entity);

}
