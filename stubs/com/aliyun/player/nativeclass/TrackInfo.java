// Stand-in for the Aliyun player SDK's stream track (com.aliyun.player.nativeclass.TrackInfo); the
// SDK is not served by a public Maven registry. Only the field the app reads is here.
package com.aliyun.player.nativeclass;

public class TrackInfo {
    /** Bit rate of the video track in bits per second. */
    public int videoBitrate;
}
