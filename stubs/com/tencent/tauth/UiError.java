// Stand-in for the QQ open SDK (com.tencent.tauth:qqopensdk), which no public Maven registry serves
// any more. An error reported to an IUiListener.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;

    /**
     * errorDetail is dropped here; the SDK keeps it in a public field.
     */
    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
