/*
 * Data holder for one live broadcast session: id, period and actual start and end times, status,
 * push address and key, play stream URLs, attendance and traffic. Every value is a string except
 * the nested StreamUrls. Values are written through setters. Only the play URLs, period times and
 * status have getters, and toString prints every field.
 */
package live2;

public class LiveInfo {
    private String liveId; // 直播ID
    private String startPeriodTime; // 时段开始时间
    private String endPeriodTime; // 时段结束时间
    private String liveStatus; // 直播状态
    private String tuiliuAddr; // 推流地址
    private String liveKey; // 直播秘钥
    /**
     * Reached through getBoLiuAddr and setBoLiuAddr, whose names lack the trailing 2.
     */
    private StreamUrls boLiuAddr2; // 播放流信息
    private String startLiveTime; // 直播开始时间
    private String endLiveTime; // 直播结束时间
    private String totalMember; // 上课人数
    private String totalData; // 总流量
    private String tuiliuCreateTime; // 推流创建时间

    public StreamUrls getBoLiuAddr() {
        return boLiuAddr2;
    }

    public String getEndPeriodTime() {
        return endPeriodTime;
    }

    public String getLiveStatus() {
        return liveStatus;
    }

    public String getStartPeriodTime() {
        return startPeriodTime;
    }

    // 流信息
    public static class StreamUrls {
        /**
         * Four protocol URLs for the same stream. Only the m3u8 one has a getter; the others are
         * set and then appear only in toString.
         */
        private String rtmpUrl;
        private String flvUrl;
        private String m3u8Url;
        private String udpUrl;

        public String getM3u8Url() {
            return m3u8Url;
        }

        public void setFlvUrl(String flvUrl) {
            this.flvUrl = flvUrl;
        }

        public void setM3u8Url(String m3u8Url) {
            this.m3u8Url = m3u8Url;
        }

        public void setRtmpUrl(String rtmpUrl) {
            this.rtmpUrl = rtmpUrl;
        }

        public void setUdpUrl(String udpUrl) {
            this.udpUrl = udpUrl;
        }

        @Override
        public String toString() {
            // Prints each URL in quotes under a short protocol label; an unset URL shows as null.
            return "StreamUrls{" +
                    "rtmp='" + rtmpUrl + '\'' +
                    ", flv='" + flvUrl + '\'' +
                    ", m3u8='" + m3u8Url + '\'' +
                    ", udp='" + udpUrl + '\'' +
                    '}';
        }
    }

    // Setter
    public void setBoLiuAddr(StreamUrls boLiuAddr) { this.boLiuAddr2 = boLiuAddr; }
    /**
     * These setters assign directly, with no checks; null or empty strings are stored as given.
     */
    public void setEndLiveTime(String endLiveTime) { this.endLiveTime = endLiveTime; }
    public void setEndPeriodTime(String endPeriodTime) { this.endPeriodTime = endPeriodTime; }
    public void setLiveId(String liveId) { this.liveId = liveId; }
    public void setLiveKey(String liveKey) { this.liveKey = liveKey; }
    public void setLiveStatus(String liveStatus) { this.liveStatus = liveStatus; }
    public void setStartLiveTime(String startLiveTime) { this.startLiveTime = startLiveTime; }
    public void setStartPeriodTime(String startPeriodTime) { this.startPeriodTime = startPeriodTime; }
    public void setTotalData(String totalData) { this.totalData = totalData; }
    public void setTotalMember(String totalMember) { this.totalMember = totalMember; }
    public void setTuiliuAddr(String tuiliuAddr) { this.tuiliuAddr = tuiliuAddr; }
    public void setTuiliuCreateTime(String tuiliuCreateTime) { this.tuiliuCreateTime = tuiliuCreateTime; }

    @Override
    public String toString() {
        // Labels use snake_case names rather than the field names, and total_member and total_data
        // are printed without quotes. A null stream object prints as null instead of calling
        // StreamUrls.toString.
        return "LiveInfo{" +
                "live_id='" + liveId + '\'' +
                ", start_period_time='" + startPeriodTime + '\'' +
                ", end_period_time='" + endPeriodTime + '\'' +
                ", live_status='" + liveStatus + '\'' +
                ", tui_liu_addr='" + tuiliuAddr + '\'' +
                ", live_key='" + liveKey + '\'' +
                ", bo_liu_addr=" + boLiuAddr2 +
                ", start_live_time='" + startLiveTime + '\'' +
                ", end_live_time='" + endLiveTime + '\'' +
                ", total_member=" + totalMember +
                ", total_data=" + totalData +
                ", tuiliu_create_time='" + tuiliuCreateTime + '\'' +
                '}';
    }
}
