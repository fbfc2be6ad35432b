package core.eamp.cc.push;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.huawei.hms.support.api.push.PushReceiver;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.IntentUtil;
import core.eamp.cc.base.utils.LogUtil;

import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * @Description :  1. 继承PushReceiver，实现华为推送的回调接口。
 * 2. 负责接收华为push下发的token以及透传消息。
 */
public class HMSPushReceiver extends PushReceiver {

    public final static String TAG = "FLAG_HMSPushReceiver";

    /**
     * 接收Push返回的token。
     * @param context 上下文
     * @param token push返回的token，用于第三方服务器向push服务器发送下推消息时使用。
     * @param extras Push返回的扩展token信息。
     */
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // The token is stored before the REGIST intent is sent, so it is already set when the
        // service starts.
        DE.setGlobalVar("HMS_PUSH_TOKONE",token);
        //1.发token给service
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, "com.cc.zxy.service.EmapLocalService"));
        intent.putExtra("WHAT", "REGIST");
        // This flag lets the intent reach components of a package that is in the stopped state.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        IntentUtil.startService(intent, context,false);
        LogUtil.i(TAG, "FLAG----HUAWEI token注册成功：" + token);
        // Every token delivery also starts all the MQTT services again.
        MqttServiceHelp.startAllService(context);
    }


    /**
     * 此方法用于接受Push发过来的透传消息。
     * @param context 上下文
     * @param msg push下发的第三方自定义透传消息。
     * @param bundle 透传消息中的附加参数。
     * @return 如果是异步接收处理push下发数据时候需要进行广播，若直接处理数据则返回false表示本次onPushMsg中无广播。
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        //消息透传
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, "com.cc.zxy.service.EmapLocalService"));
        intent.putExtra("WHAT", "HEART");
        intent.putExtra("NOTICE", true);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // The value of "unread" must parse as an int, so a string "5" sets the badge to 5. A
        // missing or non-integer value throws, is caught, and leaves the badge unchanged.
        try {
            String content = new String(msg, "UTF-8");
            LogUtil.i(TAG, "FLAG----HUAWEI透传消息： " + content);
            Gson gson = new Gson();
            Map mapPush = gson.fromJson(content, Map.class);
            int unreadNum = Integer.valueOf(mapPush.get("unread").toString());
            //设置桌面应用图标数字
            ShortcutBadger.applyCount(context, unreadNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The intent is sent even when parsing failed, because this call comes after the catch.
        IntentUtil.startService(intent, context,false);
        // Returning false means the data was handled here and no broadcast is sent.
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event)  || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // 0 is the default when there is no id, and it means there is nothing to cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String content = extras.getString("pushMsg");
            LogUtil.i(TAG, "receive extented notification message: " + content);
        }
        // The superclass handling still runs for every event, including the ones handled above.
        super.onEvent(context, event, extras);
    }

    /**
     * 接收push连接状态通知。
     * @param context 上下文
     * @param isPushConnected true:连接已建立 false:连接已断开
     */
    @Override
    public void onPushState(Context context, boolean isPushConnected) {
        try {
            LogUtil.i(TAG, "FLAG----HUAWEI 推送当前连接状态： " + (isPushConnected ? "Connected" : "Disconnected"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
