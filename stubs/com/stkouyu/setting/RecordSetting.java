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

    public String getCoreType() {
        return coreType;
    }

    public void setCoreType(String coreType) {
        this.coreType = coreType;
    }

    public String getAudioType() {
        return audioType;
    }

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }

    public String getRefText() {
        return refText;
    }

    public void setRefText(String refText) {
        this.refText = refText;
    }

    public String getRecordFilePath() {
        return recordFilePath;
    }

    public void setRecordFilePath(String recordFilePath) {
        this.recordFilePath = recordFilePath;
    }

    public String getRecordName() {
        return recordName;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }
}
