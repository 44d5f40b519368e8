package app.study;

import app.model6.BlockEntity;

/**
 * Room DAO for the t_blocks table, where each row records one block for one user.
 */
public interface BlockDao {

    /**
     * 插入指定区块数据
     * @param block 区块的bean
     */
    void insertBlock(BlockEntity block);

    /**
     * 判断当前是否下载对应区块
     * @param blocks 区块块数组
     * @return 查询到的第一个区块id，无结果时为0
     */
    long countBlocksByIds(Integer[] blocks);

    /**
     * 批量插入区块数据
     * @param blocks 区块列表bean
     */
    void insertBlocks(BlockEntity[] blocks);

    /**
     * 清除指定用户全部区块数据
     * @param userId 用户id
     */
    void deleteByUser(int userId);

}
