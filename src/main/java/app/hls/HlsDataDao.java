/*
 * Room access to hls_data: read one row (null when the table is empty), insert or replace a row by
 * id, and delete all rows.
 */
package app.hls;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface HlsDataDao {
    @Query("SELECT * FROM hls_data LIMIT 1")
    HlsData findFirst();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(HlsData hlsData);

    @Query("DELETE FROM hls_data WHERE 1 = 1")
    void clear();
}
