/*
 * Plain stand-in for the QQ open platform SDK (com.tencent.tauth.Tencent), which no reachable
 * registry serves. It has no link to QQ: QQ is never reported installed, and a share is answered
 * with an error through the listener.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** 这个替身连不到 QQ：始终为 false */
    public boolean isQQInstalled(Context context) {
        return false;
    }

    /** 没有 QQ 可以分享：通过 listener.onError 告知 */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ is not available"));
        }
    }
}
