/*
 * Room entity for one row of hls_info: a single playlist segment given by its duration text and
 * its address, both read by HlsData.buildPlaylist.
 */
package app.hls;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "hls_info")
public class HlsInfo {

    public HlsInfo() {
    }

    @Ignore
    public HlsInfo(String duration, String url) {
        this.duration = duration;
        this.url = url;
    }

    /**
     * 0 means unsaved; the insert then lets SQLite assign the id.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    int rowId;

    /**
     * hls分片信息中，分片的时长
     */
    public String duration;

    /**
     * hls分片信息中，分片的地址
     */
    public String url;
}
