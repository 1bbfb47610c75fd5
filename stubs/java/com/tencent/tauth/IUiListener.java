// Stand-in for the QQ SDK's answer listener (not served as a jar).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
