// Stand-in for the QQ SDK's result listener (QQ share and sign-in are not available here).
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
