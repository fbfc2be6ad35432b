/*
 * Application entry point that wires up the shared libraries and tracks activity lifecycles.
 * onCreate registers lifecycle callbacks, then sets the network addresses before initialising IM,
 * contacts, sign-in, push and sharing. The callbacks keep activityList of live activities and
 * count started ones; when the count leaves zero it calls onAwake to record a usage start, and
 * when it returns to zero it records the usage end, skipping both edges while an activity is being
 * recreated for a configuration change. The React Native host is returned to React activities but
 * never builds an instance.
 */
package com.cc.zxy.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cc.zxy.ui.utils.ApplicationTimeUtil;
import com.cc.zxy.ui.utils.DeviceCheckHelper;
import com.cc.zxy.ui.utils.ShareSdk;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.umeng.commonsdk.UMConfigure;
import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.application.BaseApplication;
import core.eamp.cc.base.constant.Constant;
import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.net.config.NetLibConfig;
import core.eamp.cc.push.EampPushSDK;
import creator.eamp.cc.contact.config.EampContactSDK;
import creator.eamp.cc.im.config.EampIMSDK;
import creator.eamp.cc.sign.ui.config.EampSignSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 政协云应用：网络地址、即时通讯、通讯录、签到、推送与分享的初始化，记录打开的界面，以及应用回到前台、
 * 退到后台时的使用记录。
 */
public class EAMPApplication extends BaseApplication implements ReactApplication {
    /**
     * Set from the application context in onCreate, so getContext returns null until then.
     */
    private static Context context;
    /**
     * ReactActivity 在暂停、恢复、销毁与返回时向应用要 ReactNativeHost；微应用界面（EampReactActivity）
     * 自己建 ReactInstanceManager，所以这里的宿主从不建实例，只回答“没有实例”。
     */
    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.<ReactPackage>singletonList(new MainReactPackage());
        }
    };
    /** 已启动（可见）的界面数：从 0 变为 1 时应用回到前台，回到 0 时退到后台（界面因配置变化重建时除外） */
    private int startedCount = 0;
    /** 最近停止的界面是否正因配置变化（如旋转）而重建 */
    private boolean changingConfigurations = false;
    /** 当前未销毁的界面，双击返回退出时逐个关闭 */
    public static List<Activity> activityList = new ArrayList<>();

    /**
     * Gives code without a Context the application context; it is valid only after onCreate has
     * run.
     */
    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Paired with the remove in onActivityDestroyed, so the list holds exactly the
                // activities created and not yet destroyed.
                activityList.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Post-increment tests the old value: only the 0 to 1 step can wake. On rotation
                // the stop sets changingConfigurations, the count drops to 0 with no end time, and
                // the restart moves 0 to 1 without onAwake; the flag is then cleared.
                if (startedCount++ == 0 && !changingConfigurations) {
                    onAwake();
                }
                changingConfigurations = false;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Captured before the count drops so a recreation in progress is not mistaken for
                // the app going to the background.
                changingConfigurations = activity.isChangingConfigurations();
                // The end time is stored only when the last visible activity stops for a real
                // reason and a user is logged in.
                if (--startedCount == 0 && !changingConfigurations && DE.isLogin()) {
                    ApplicationTimeUtil.putEndTime(EAMPApplication.this, System.currentTimeMillis());
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityList.remove(activity);
            }
        });
        // Runs before the SDK setup below, so the NetLibConfig addresses are in place first.
        initNet();
        EampIMSDK.initSDK(true, true, "myFriends",
                "com.cc.zxy.ui.activity.im.MyMessageDetailsActivity",
                null,
                "com.cc.zxy.ui.activity.im.MySessionUserActivity",
                "com.cc.zxy.ui.activity.im.MyPublicAccountDetailActivity",
                "com.cc.zxy.ui.activity.im.MySessionGroupActivity",
                "com.cc.zxy.ui.activity.webview.EampWebActivity",
                "com.cc.zxy.ui.activity.contact.MyUserChooseActivity",
                "creator.eamp.cc.contact.ui.saas.activity.SaasChoseMyGroupActivity");
        EampContactSDK.initContactSDK(getString(R.string.contact_nav_root_name), true, "myFriends",
                "com.cc.zxy.ui.activity.im.MyMessageDetailsActivity",
                "com.cc.zxy.ui.activity.im.MySessionUserActivity",
                "com.cc.zxy.ui.activity.contact.MyUserChooseActivity",
                "com.cc.zxy.ui.activity.contact.MyFriendAuthDetailActivity");
        EampSignSDK.initSDK(true, "creator.eamp.cc.sign.ui.activity.SignInDetailActivity");
        EampPushSDK.setmLocalService("com.cc.zxy.service.EmapLocalService");
        EampPushSDK.setmMainActivity("com.cc.zxy.ui.activity.main.MainActivity");
        // Push notifications use the app name as title and a fixed string resource as content.
        EampPushSDK.noticeTitle = getString(R.string.app_name);
        EampPushSDK.noticeContent = getString(R.string.push_notice_content);
        // Both share registrations use app ids from string resources and the application context.
        ShareSdk.getInstance(context).regToWx(getString(R.string.wx_app_id));
        ShareSdk.getInstance(context).regToTX(getString(R.string.qq_app_id));
    }

    /**
     * 应用回到前台（被唤醒）：已登录时记下这次使用的开始（并上传攒下的使用记录）、告知服务器终端被唤醒，
     * 并通知主界面刷新。
     */
    private void onAwake() {
        // Returns without recording or broadcasting anything when no user is logged in.
        if (!DE.isLogin()) {
            return;
        }
        if (DE.getGlobalVar("categoryOrgId") != null) { // the usage record is filed under the user's category
            ApplicationTimeUtil.putStartTime(this, System.currentTimeMillis(), DE.getUserId(), getString(R.string.app_name));
        }
        // Tells the server this device has woken up; the "1" argument is passed as the helper
        // expects.
        new DeviceCheckHelper().loginDeviceCheck("1");
        // The broadcast lets the main screen refresh; it is sent even when no category org id is
        // set.
        sendBroadcast(new Intent(Constant.BROADCAST_AWAKE_APP));
    }

    /**
     * 服务器地址取自设置 server_gateway（运行环境可用系统属性 eamp.gateway 指向本机的服务）。
     */
    private void initNet() {
        // The system property, when present, overrides the resource value; with gateway G the auth
        // URL becomes G + "/", both servlet paths G + "/servlet" and the redirect G +
        // "/oauth2/callback".
        String gateway = System.getProperty("eamp.gateway", getString(R.string.server_gateway));
        NetLibConfig.GATEWAY_URI = gateway;
        NetLibConfig.C2_AUTH_URL = gateway + "/";
        NetLibConfig.SERVER_PATH_HTTP = gateway + "/servlet";
        NetLibConfig.SERVER_PATH_HTTPS = gateway + "/servlet";
        // Client id and secret come from string resources and do not depend on the gateway.
        NetLibConfig.C2_AUTH_CLIENT_ID = getString(R.string.c2_client_id);
        NetLibConfig.C2_AUTH_CLIENT_SECRET = getString(R.string.c2_client_secret);
        NetLibConfig.C2_REDICT_URI = gateway + "/oauth2/callback";
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    /**
     * 友盟统计初始化（应用 key 与渠道取自清单的 UMENG_APPKEY、UMENG_CHANNEL）
     */
    public void initUMeng(Context context) {
        // Passes null as the push secret, so only the key and channel from the manifest are used.
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, null);
        // Marks the analytics SDK as started so BaseActivity can check this flag before making
        // analytics calls.
        BaseActivity.UmHasInit = true;
    }
}
