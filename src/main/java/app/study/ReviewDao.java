package app.study;

import java.util.List;

import app.model6.LearnRecord;

/**
 * Room DAO for t_review, which holds per-user review scheduling for wrong words.
 */
public interface ReviewDao {

    /**
     * 获取错题本对应wid信息
     * @param wid 错题id
     */
    String findWid(int userId, String wid);

    /**
     * 获取数据库错题信息
     * @param userId 用户id
     */
    List<LearnRecord> getReviewsByUser(int userId);

    /**
     * 初始化错题本信息入库
     * @param records 错题记录列表
     */
    void insertReviews(List<LearnRecord> records);

    /**
     * 更新指定错题的复习循环因子
     * @param cycleId 循环因子
     * @param wid 错题id
     * @param userId 用户id
     */
    void updateCycle(int cycleId, String wid, int userId);

    /**
     * 更新指定错题的复习循环因子、复习时间和退步状态
     * @param cycleId 复习循环因子
     * @param nextLevelDay 下次复习的时间
     * @param wid 错题id
     * @param userId 用户id
     * @param lastReviewDay 上次复习时间
     * @param ebLevel 退步状态
     */
    void updateReviewState(int cycleId,long nextLevelDay,String wid,int userId,long lastReviewDay,int ebLevel);

    /**
     * 获取指定用户当天计划复习错词列表
     * @param userId 用户id
     * @param timestamp 当天毫秒数
     * @return 错词列表
     */
    List<String> getDueWordIds(int userId, long timestamp, int limit);

    /**
     * 获取指定用户当天计划复习错词量
     * @param userId 用户id
     * @param timestamp 当天毫秒数
     * @param limit 限词数量
     * @return 错词数量
     */
    int countDueReview(int userId, long timestamp, int limit);

    /**
     * 根据wid查询错词当前的复习循环因子
     * @param userId 用户id
     * @param wid 错词id
     * @return 当前的复习循环因子
     */
    int getCycleId(int userId,String wid);

    /**
     * 删除指定错词的复习记录
     * @param userId 用户id
     * @param wid 词汇id
     */
    void deleteByWid(int userId, String wid);

    /**
     * 向数据库插入用户复习记录
     * @param learnRecord 当前错题的bean
     */
    void insertReview(LearnRecord learnRecord);

    /**
     * 删除用户所有错题记录
     * @param userId 用户id
     */
    void deleteByUser(int userId);

    /**
     * 根据用户id和错词id获取错词当前退步状态
     * @param wid 错词id
     * @return 退步状态
     */
    int getEbLevel(int userId, String wid);

    /**
     * 更新用户的复习循环因子和下一次复习时间
     * @param cycleId 复习循环因子
     * @param wid 错词id
     * @param userId 用户id
     * @param nextLevelDay 下一次复习时间
     */
    void updateCycleAndLevel(int cycleId, String wid, int userId, long nextLevelDay);

}
