/*
 * Plain stand-in for Huawei HMS 2.x push (com.huawei.hms.support.api.push.PushReceiver), which no
 * reachable registry serves: the receiver the Huawei push service would call with a token, a
 * pass-through message, a notification event or the connection state. No Huawei push service runs
 * here, so no broadcast reaches it; the callbacks do nothing unless overridden.
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {

    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 没有华为推送服务向这里发广播
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    /** @return 是否还要再广播这条消息 */
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean isPushConnected) {
    }
}
