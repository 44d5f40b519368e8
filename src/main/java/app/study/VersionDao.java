package app.study;

import app.model6.ProgressRecord;

/**
 * Room DAO for the t_ver table, which holds version counters and the client-server time offset for
 * each user.
 */
public interface VersionDao {

    /**
     * 版本信息入库
     * @param version 版本的bean
     */
    void insertVer(ProgressRecord version);

    /**
     * 获取客户端与服务器的差值
     * @param userId 用户id
     */
    int getApitime(int userId);

    /**
     * 更新客户端与服务器时差的差值
     * @param apitime 时差的差值
     * @param userId 用户id
     */
    void updateApitime(int apitime, int userId);
}
