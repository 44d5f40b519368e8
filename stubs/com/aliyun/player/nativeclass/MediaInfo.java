// Stand-in for the Aliyun player SDK's media description (com.aliyun.player.nativeclass.MediaInfo);
// the SDK is not served by a public Maven registry. Only the members the app reads are here.
package com.aliyun.player.nativeclass;

import java.util.ArrayList;
import java.util.List;

public class MediaInfo {
    private String videoId;
    private int totalBitrate;
    private final List<TrackInfo> trackInfos = new ArrayList<>();

    public String getVideoId() {
        return videoId;
    }

    /** Sum of the track bit rates in bits per second, 0 when the source does not state it. */
    public int getTotalBitrate() {
        return totalBitrate;
    }

    public List<TrackInfo> getTrackInfos() {
        return trackInfos;
    }
}
