// Stand-in for the Aliyun player SDK's info event (com.aliyun.player.bean.InfoBean); the SDK is
// not served by a public Maven registry. It carries one code and its value.
package com.aliyun.player.bean;

public class InfoBean {
    private InfoCode code;
    private long extraValue;

    public InfoCode getCode() {
        return code;
    }

    public void setCode(InfoCode code) {
        this.code = code;
    }

    public long getExtraValue() {
        return extraValue;
    }
}
