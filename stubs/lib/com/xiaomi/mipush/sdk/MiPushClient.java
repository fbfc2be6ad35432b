/*
 * Plain stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushClient), which no reachable
 * registry serves. There is no Xiaomi push service here: no account is registered anywhere.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    private MiPushClient() {
    }

    /** 没有小米推送服务，不做任何事 */
    public static void setUserAccount(Context context, String userAccount, String category) {
    }
}
