// Stand-in for the Aliyun player SDK's info codes (com.aliyun.player.bean.InfoCode); the SDK is
// not served by a public Maven registry. Only the codes the app reads are here.
package com.aliyun.player.bean;

public enum InfoCode {
    /** The extra value is the play position in milliseconds. */
    CurrentPosition,
    /** The extra value is the buffered position in milliseconds. */
    BufferedPosition
}
