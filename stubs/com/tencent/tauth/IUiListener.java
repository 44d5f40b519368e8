// Stand-in for the QQ open SDK (com.tencent.tauth:qqopensdk), which no public Maven registry serves
// any more. Hears the outcome of a QQ request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
