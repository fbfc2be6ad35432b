/*
 * Plain stand-in for the QQ open platform SDK (com.tencent.tauth.Tencent), which no reachable
 * registry serves. QQ counts as installed when the package manager knows its package; the stand-in
 * has no link to QQ itself, so a share is answered with an error through the listener.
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

    /** 手机上是否装有 QQ（问包管理器） */
    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 没有 QQ 可以分享：通过 listener.onError 告知 */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ is not available"));
        }
    }
}
