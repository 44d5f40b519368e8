package app.hls;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;

import menu.LessonItem;

/**
 * hls_data 表：m3u8 播放列表的头部、尾部及密钥信息
 */
@Entity(tableName = "hls_data")
public class HlsData {

    public HlsData() {
    }

    /**
     * Used when reading rows; rowId is not a parameter and stays 0 until set.
     */
    @Ignore
    public HlsData(byte[] keyContent, String xHead, String xFoot, String xVersion, String xDuration, String xSequence, String xKeyStart, String xKeyURI, String xKeyIV) {
        this.keyContent = keyContent;
        this.head = xHead;
        this.foot = xFoot;
        this.version = xVersion;
        this.duration = xDuration;
        this.sequence = xSequence;
        this.keyStart = xKeyStart;
        this.keyUri = xKeyURI;
        this.keyIv = xKeyIV;
    }

    /**
     * 0 means not yet stored; the insert turns it into NULL so SQLite assigns the id.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    int rowId;

    /**
     * Raw key bytes, stored as a BLOB; buildPlaylist uses neither this nor keyUri.
     */
    public byte[] keyContent;
    @ColumnInfo(name = "xHead")
    public String head;
    @ColumnInfo(name = "xFoot")
    public String foot;
    @ColumnInfo(name = "xVersion")
    public String version;
    @ColumnInfo(name = "xDuration")
    public String duration;
    @ColumnInfo(name = "xSequence")
    public String sequence;
    @ColumnInfo(name = "xKeyStart")
    public String keyStart;
    @ColumnInfo(name = "xKeyURI")
    public String keyUri;
    @ColumnInfo(name = "xKeyIV")
    public String keyIv;

    /**
     * Mu38u协议解析后得到的列表
     */
    @Ignore
    private List<HlsInfo> infos;


    /**
     * 获取重建之后的m3u8字符串，分片地址指向本地代理
     *
     * @return 重建之后的m3u8协议字符串
     */
    @SuppressWarnings("StringBufferReplaceableByString")
    public String buildPlaylist(final int uId, final int orgId, final String token, final int lessonId, final int port, final File cacheDir) throws UnsupportedEncodingException {

        // The stored key URI is replaced by a URL built from the same user, org, token, lesson and
        // port values.
        String urlKey = LessonItem.buildKeyUrl(
                uId, orgId, token, lessonId, port);

        StringBuilder sb = new StringBuilder();
        sb.append(head).append("\n");
        sb.append(version).append("\n");
        sb.append(duration).append("\n");
        sb.append(sequence).append("\n");
        // keyStart and keyIv supply the rest of the key tag, joined as
        // keyStart,URI="<urlKey>",keyIv.
        sb.append(keyStart).append(",")
                .append("URI=\"").append(urlKey).append("\",")
                .append(keyIv).append("\n");

        // infos must have been set with setInfos; it is not stored with the row and is null on an
        // instance just read from the table.
        for (HlsInfo info : infos) {
            try {
                String originUrl = info.url;
                String fileName = "/" + originUrl.substring(originUrl.lastIndexOf("/") + 1);

                // 分片地址改写为本地代理地址
                String newUrl = "http://127.0.0.1:" + port + "/vsts/"
                        + LessonItem.buildSegmentPath(uId, orgId, token, lessonId,
                                cacheDir.getAbsolutePath() + fileName);
                sb.append(info.duration).append("\n");
                sb.append(newUrl).append("\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        sb.append(foot).append("\n");

        return sb.toString();
    }

    /**
     * 获取hls分片数据
     */
    public List<HlsInfo> getInfos() {
        return infos;
    }

    /**
     * 设置hls分片数据
     */
    public void setInfos(List<HlsInfo> infos) {
        this.infos = infos;
    }

}
