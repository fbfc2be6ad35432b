/*
 * Holds static push settings for the whole process and starts or stops two services:
 * MessageService and, when its class name is set, an app-side local service. The class names must
 * be set before startAllService or stopAllService runs, because a null mLocalService makes both
 * methods skip the local service. NotificationUtils reads mMainActivity and attaches a click
 * action only when it is not blank. No lock guards these static fields.
 */
package core.eamp.cc.push;

import android.content.Context;
import android.content.Intent;

import core.eamp.cc.base.utils.IntentUtil;

/**
 * 推送设置与启停：应用启动时设置本地服务和主界面的类名，登录后启动推送服务，退出时停止。
 */
public class EampPushSDK {
    /** 8.0 起推送服务是否以前台服务方式运行 */
    public static boolean START_FOREGROUND = false;
    /** 推送断开时通知栏提示的标题与内容 */
    public static String noticeTitle = "";
    public static String noticeContent = "";

    /**
     * Both values are plain class names, resolved at run time through Intent.setClassName.
     */
    private static String mLocalService;
    private static String mMainActivity;

    /**
     * 应用侧的本地服务类名（LocalService 的子类），MessageService 启动并绑定它以取得 clientId。
     */
    public static String getmLocalService() {
        return mLocalService;
    }

    public static void setmLocalService(String localService) {
        mLocalService = localService;
    }

    /**
     * 点击前台服务通知时打开的界面类名。
     */
    public static String getmMainActivity() {
        return mMainActivity;
    }

    public static void setmMainActivity(String mainActivity) {
        mMainActivity = mainActivity;
    }

    /**
     * 以 WHAT=START 启动推送服务和本地服务，两者各自检查连接。
     */
    public static void startAllService(Context context) {
        Intent push = new Intent(context, MessageService.class);
        push.putExtra("WHAT", "START");
        // START_FOREGROUND decides foreground mode for the push service only; the local service is
        // always started with false.
        IntentUtil.startService(push, context, START_FOREGROUND);
        if (mLocalService != null) {
            Intent local = new Intent();
            local.setClassName(context, mLocalService);
            local.putExtra("WHAT", "START");
            IntentUtil.startService(local, context, false);
        }
    }

    /**
     * 停止推送服务和本地服务；服务销毁时各自断开连接。
     */
    public static void stopAllService(Context context) {
        // Stopping a service that is not running does nothing; stopService just returns false.
        context.stopService(new Intent(context, MessageService.class));
        if (mLocalService != null) {
            Intent local = new Intent();
            local.setClassName(context, mLocalService);
            context.stopService(local);
        }
    }
}
