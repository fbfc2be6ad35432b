/*
 * Plain stand-in for the QQ open platform SDK (com.tencent.tauth), which no reachable registry
 * serves: hears how a QQ share ended.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
