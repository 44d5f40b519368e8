// Stand-in for GSYVideoPlayer's player callback (com.shuyu:gsyVideoPlayer-java), which no public
// Maven registry serves. The app only passes it on to a player; no player events are called here.
package com.shuyu.gsyvideoplayer.listener;

/**
 * Empty here; the library's callback declares the player event methods.
 */
public interface VideoAllCallBack {
}
