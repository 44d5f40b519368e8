/*
 * Room access to hls_info: insert a list of segments, replacing rows with equal ids, read them
 * all, or delete every row.
 */
package app.hls;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface HlsInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<HlsInfo> hlsInfos);

    @Query("SELECT * FROM hls_info")
    List<HlsInfo> findAll();

    @Query("DELETE FROM hls_info WHERE 1 = 1")
    void clear();
}
