// Stand-in for the Aliyun player SDK's URL source (com.aliyun.player.source.UrlSource); the SDK is
// not served by a public Maven registry. It holds the address of the stream to play.
package com.aliyun.player.source;

public class UrlSource {
    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
