// Stand-in for the speech-evaluation SDK (com.stkouyu, a commercial SDK with no public artifact).
// What to evaluate: the evaluation type, the audio file (folder, name and format) and the reference
// text the speech is scored against.
package com.stkouyu.setting;

public class RecordSetting {
    private String coreType;
    private String audioType;
    private String refText;
    private String recordFilePath;
    private String recordName;

    public void setCoreType(String coreType) {
        this.coreType = coreType;
    }

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }

    public void setRefText(String refText) {
        this.refText = refText;
    }

    public void setRecordFilePath(String recordFilePath) {
        this.recordFilePath = recordFilePath;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }
}
