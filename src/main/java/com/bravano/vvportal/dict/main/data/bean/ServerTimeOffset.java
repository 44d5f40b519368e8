/*
 * Plain holder of two long readings; toString adds their difference.
 */
package com.bravano.vvportal.dict.main.data.bean;

/**
 * The server clock paired with the local clock at the same moment, both in milliseconds (row of
 * time_offset).
 */
public class ServerTimeOffset {
    public long serverTime;
    public long localTime;

    public ServerTimeOffset(long serverTime, long localTime) {
        this.serverTime = serverTime;
        this.localTime = localTime;
    }

    @Override
    public String toString() {
        // offset = serverTime - localTime: a server reading of 10500 with a local reading of 10000
        // gives 500, meaning the server is ahead by 500 ms.
        return "ServerTimeOffset{serverTime=" + serverTime + ", localTime=" + localTime + ", offset=" + (serverTime - localTime) + "}";
    }
}
