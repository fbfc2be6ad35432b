/*
 * Collects shared string keys: preference and storage keys kept as plain literals, and broadcast
 * action names built as APP_ID plus a fixed suffix. APP_ID is the manifest app id followed by
 * "com.cc.baseline". For an app id "x", BROADCAST_LOGIN_OUT is
 * "xcom.cc.baselineBROADCAST_LOGIN_OUT". If getAppID returns null, string concatenation yields the
 * prefix "nullcom.cc.baseline". APP_ID is computed in the static initializer, so loading this
 * class calls BaseApplication.getInstance(). That instance must already be set, or class
 * initialization throws a NullPointerException. CCRNLIB_HEART_PACKAGE and
 * EAMP_BROADCAST_ADDFRIEDN_OK are plain literals without the prefix.
 */
package core.eamp.cc.base.constant;

import core.eamp.cc.base.application.BaseApplication;

public class Constant {
    public static final String GUEST_LOCK = "GUEST_LOCK";//当前是否被游客锁屏

    public static boolean IS_NEED_IMAGEBAC = false;

    public static boolean IS_STATUS_DARK = false;

    public static int STATUS_COLOR_BELOW_M6 = 0;
    public static int STATUS_ALAPHA_BELOW_M6 = 0;
    /**
     * 广播标识前缀
     * 标识符+变量名字，以防和其它应用冲突
     */
    public static String APP_ID = BaseApplication.getInstance().getAppID()
            + "com.cc.baseline";

    public static final String TRUE = "TRUE";
    public static final String FALSE = "FALSE";

    /**
     * DE.isLogin reads the preference key "C2_ACCESS_TOKEN" as a literal, so this value and that
     * literal have to stay identical.
     */
    public static final String C2_ACCESS_TOKEN = "C2_ACCESS_TOKEN";
    public static final String C2_REFRESH_TOKEN = "C2_REFRESH_TOKEN";
    public static final String C2_COOKIE = "C2_COOKIE";
    /**
     * Each prefixed action is computed once, when the class initializes. Because APP_ID is not
     * final, reassigning it later changes none of the already built actions.
     */
    public static final String C2_BROADCAST_TOKEN_FAILUER = APP_ID
            + "C2_BROADCAST_TOKEN_FAILUER";
    /**
     * The value is "SSO_TOKEN", not the constant's name. DE.isLogin checks that same literal.
     */
    public final static String C2_SSO_TOKEN = "SSO_TOKEN";



    /**
     * 系统退出事件广播标识
     */
    public static final String BROADCAST_LOGIN_OUT = APP_ID
            + "BROADCAST_LOGIN_OUT";
    /**
     * 对接平台事件发生时的广播
     */
    public static final String BROADCAST_CHECK_IN_ERR = APP_ID
            + "BROADCAST_CHECK_IN_ERR";


    /**
     * 外部收到新消息后的广播
     */
    public static final String BROADCAST_NEW_MSG_COME = APP_ID
            + "BROADCAST_NEW_MESSAGE_COME";

    /**
     * 小米，华为推送token
     */
    public static final String HMS_PUSH_TOKONE = "HMS_PUSH_TOKONE";
    public static final String XIAOMI_PUSH_TOKONE = "XIAOMI_PUSH_TOKONE";



    /**
     * 外部收到新消息后的广播
     */
    public static final String BROADCAST_NEW_NEWS_CODE = APP_ID
            + "BROADCAST_NEW_NEWS_CODE";

    /**
     * 推送的启动和销毁广播
     */
    public final static String CCRNLIB_HEART_PACKAGE = "CCRNLIB_HEART_PACKAGE";
    /**
     * 推送时服务器关闭的广播
     */
    public static final String BROADCAST_PUSH_CLOSE_BYBROKER = APP_ID
            + "BROADCAST_PUSH_CLOSE_BYBROKER";
    public static final String BROADCAST_PUSH_CLOSE_KICK = APP_ID
            + "BROADCAST_PUSH_CLOSE_KICK";
    /**
     * 推送失败后的广播
     */
    public static final String BROADCAST_PUSH_LOST = APP_ID
            + "BROADCAST_PUSH_LOST";

    /**
     * 即将重连推送
     */
    public static final String BROADCAST_WILL_CONNECT_PUSH = APP_ID
            + "BROADCAST_WILL_CONNECT_PUSH";
    /**
     * 已经连上推送
     */
    public static final String BROADCAST_PUSH_CONNECTED = APP_ID
            + "BROADCAST_PUSH_CONNECTED";

    /**
     * 解锁界面时的广播
     */
    public static final String BROADCAST_DISMISS_MESSAGE_CHAT = APP_ID
            + "BROADCAST_DISMISS_MESSAGE_CHAT";
    /**
     * 接收发现界面时强制网络请求
     */
    public static final String BROADCAST_AWAKE_APP = APP_ID
            + "BROADCAST_AWAKE_APP";
    /**
     * 重启应用广播
     */
    public static final String BROADCAST_REBOOT_APP = APP_ID
            + "BROADCAST_REBOOT_APP";


    public static final String LOGIN_PHONE_AND_ACCOUNT = "LOGIN_PHONE_AND_ACCOUNT";
    public static final String BROADCAST_DISMISS_VIDEO_MEETING = APP_ID
            + "BROADCAST_DISMISS_VIDEO_MEETING";

    // 通用，标识第一次进入
    public static final String LOOK_INTRDOUCE = "LOOK_INTRDOUCE";

    //闪屏广告
    public static final String HAS_SPLASH_AD = "hasSplashA";
    public static final String SPLASH_AD_IMG = "splashADImg";
    public static final String SPLASH_AD_URL = "splashADUrl";

    /**
     * 返回到聊天权限的广播
     */
    public static final String BROADCAST_MSG_FALLBACK = APP_ID + "BROADCAST_MSG_FALLBACK";
    /**
     * 添加好友后自己发送信息的广播
     */
    public static final String EAMP_BROADCAST_ADDFRIEDN_OK = "EAMP_BROADCAST_ADDFRIEDN_OK";
    /**
     * 公告通知时间桶、声音、震动
     */
    public static final String NOTICE_NEED = "NOTICE_NEED";
    public static final String NOTICE_TIME_BUCKET_START = "NOTICE_TIME_BUCKET_START";
    public static final String NOTICE_TIME_BUCKET_END = "NOTICE_TIME_BUCKET_END";
    public static final String SOUND_NOTICE = "SOUND_NOTICE";
    public static final String VIBRATE_NOTICE = "VIBRATE_NOTICE";

    public static final String PREFS_DEVICE_ID = "PREFS_DEVICE_ID";

    public static final String LOCAL_ADDRESS_VERSION = "LOCAL_ADDRESS_VERSION";

    //首页，之前的版本戳
    public final static String LOOK_NEWVERSION = "LOOK_NEWVERSION";

    /**
     * Carries its own leading slash, so appending it to "/data/x" gives "/data/x/webcache".
     */
    public final static String C2_WEBVIEW_CACAHE_DIRNAME = "/webcache";

    /**
     * 记录最后一次更新时间
     */
    public static final String UPDATE_VERSION_TIME = "update_version_time";
}
