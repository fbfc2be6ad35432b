/*
 * Hosts the app's main screen: a five-tab bottom bar whose tabs swap fragments by hiding and
 * showing them. onCreate starts a set of independent REST calls (app list, category, worker
 * status, version, point tasks, home poster), and their callbacks store results through
 * DE.setGlobalVar, update badges or open other screens. The login profile is loaded as a chain,
 * with fetchMyCategorys calling initDzwy, which in turn calls getUserRoles and, depending on the
 * data, queryUserInfo and getUserSector, each from inside the previous callback. Broadcast
 * receivers registered in onCreate and released in onDestroy drive logout, badge changes, web
 * reloads and recreation. destoryLogin is the shared exit path back to LoginActivity.
 */
package com.cc.zxy.ui.activity.main;

import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.ShapeBadgeItem;
import com.ashokvarma.bottomnavigation.TextBadgeItem;
import com.cc.zxy.application.EAMPApplication;
import com.cc.zxy.bean.PersonInfoBean;
import com.cc.zxy.constant.AppConstant;
import com.cc.zxy.service.ALiveService;
import com.cc.zxy.service.DownloadH5Service;
import com.cc.zxy.service.EmapLocalService;
import com.cc.zxy.service.HeartWorker;
import com.cc.zxy.ui.activity.login.LoginActivity;
import com.cc.zxy.ui.activity.setting.ForceLoginOutActivity;
import com.cc.zxy.ui.activity.setting.RevisePasswordActivity;
import com.cc.zxy.ui.activity.setting.VersionCheckActivity;
import com.cc.zxy.ui.activity.webview.EampWebActivity;
import com.cc.zxy.ui.activity.webview.WebViewFun;
import com.cc.zxy.ui.activity.work.ViewImageActivity;
import com.cc.zxy.ui.fragment.OnYunBaoRefreshListener;
import com.cc.zxy.ui.fragment.page.AppCenterFragment;
import com.cc.zxy.ui.fragment.page.AppCenterWebFragment;
import com.cc.zxy.ui.fragment.page.BigDataFragment;
import com.cc.zxy.ui.fragment.page.HomeFragment;
import com.cc.zxy.ui.fragment.page.InformationFragment;
import com.cc.zxy.ui.fragment.page.PersonFragment;
import com.cc.zxy.ui.utils.PubJumpUtils;
import com.cc.zxy.ui.utils.QrAnalyzeUtil;
import com.cc.zxy.ui.utils.SPUtils;
import com.cc.zxy.ui.utils.ScreenUtils;
import com.cc.zxy.ui.utils.ShareSdk;
import com.cc.zxy.ui.views.dragview.DragImageView;
import com.cc.zxy.viewmodel.HomeViewModel;
import com.cc.zxy.viewmodel.MircoAppVersionCheckModel;
import com.velvavo.eamp.ccppp.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

import core.eamp.cc.base.application.BaseApplication;
import core.eamp.cc.base.constant.Constant;
import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.takephoto.app.TakePhoto;
import core.eamp.cc.base.takephoto.model.InvokeParam;
import core.eamp.cc.base.takephoto.model.TContextWrap;
import core.eamp.cc.base.takephoto.model.TResult;
import core.eamp.cc.base.takephoto.permission.InvokeListener;
import core.eamp.cc.base.takephoto.permission.PermissionManager;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.IntentUtil;
import core.eamp.cc.base.utils.LogUtil;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.base.utils.VerificateUtil;
import core.eamp.cc.net.c2.C2AuthUtils;
import core.eamp.cc.net.http.DES;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;
import core.eamp.cc.net.http.ServerEngineLogic;
import core.eamp.cc.push.EampPushSDK;
import core.eamp.cc.push.NotificationUtils;

import creator.eamp.cc.contact.db.dbhelper.LoginUserHelper;
import creator.eamp.cc.contact.db.dbhelper.PublicAccountHelper;
import creator.eamp.cc.contact.ui.saas.viewmodel.FriendsHelperViewModel;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Implements TakeResultListener so photo picker results can be passed on to personFragment.
 * InvokeListener answers the picker's permission checks, and OnYunBaoRefreshListener lets
 * HomeFragment ask for the floating drag view to be repositioned.
 */
public class MainActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener, OnYunBaoRefreshListener {

    /**
     * Time of the last back press that showed the exit toast. Because it starts at 0, the first
     * press is always more than 2000 ms after it and only shows the toast.
     */
    private long exitTime = 0;
    /**
     * Reset when the info tab is selected and on every reselect of it. A reselect less than 1000
     * ms after the previous one scrolls the list to the top. For example, selecting at t and
     * reselecting at t+600 calls setToUp.
     */
    private long lastInfoClickTime = System.currentTimeMillis();
    private HomeFragment homeFragment;
    private InformationFragment informationFragment;
    private AppCenterWebFragment appCenterFragment;
    private PersonFragment personFragment;
    private BigDataFragment dataFragment;
    /**
     * Set to true only by the token-failure broadcast just before destoryLogin runs. That method
     * copies it into the login intent and then resets it.
     */
    private boolean isLossToken = false;//token是否失效
    private TextBadgeItem messageBageItem;
    private ShapeBadgeItem mNotificationBadgeItem;//资讯角标
    private HomeViewModel homeViewModle;
    private BottomNavigationBar bottomNavigation;
    /**
     * Set by rebootReceiver after it has unregistered itself, so onDestroy skips a second
     * unregisterReceiver call, which Android rejects with IllegalArgumentException.
     */
    private boolean changeFontSize;
    /**
     * The fragment currently shown. It starts as homeFragment and changes only after a successful
     * commit in switchFragment. onActivityResult and takeSuccess compare against it to decide
     * whether personFragment gets the result.
     */
    public Fragment contentFragment;
    private FriendsHelperViewModel viewModel;
    private ImageView mAdsImageView;
    private View mAdsLayout;

    /**
     * The ad task from the home poster response, or null before one arrives. While it is null,
     * tapping the ad image does nothing, and the ad layout also stays as it is.
     */
    private Map<String, Object> mDataMap;
    /**
     * Fetched again from ViewModelProviders each time checkVersion runs. The version callback then
     * uses it to pass micro-app lists along.
     */
    private MircoAppVersionCheckModel mircoAppVersionCheckModel;

    /**
     * 获取全部应用列表并更新数据库
     */
    public void fetchAllAppList() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "app");
        // Asks for entries of type "app". The database is updated only when "data" is a non-empty
        // List, so an empty or failed reply leaves the stored rows unchanged.
        ServerEngine.serverCallRest("GET", "/app/v1/apps", params, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String callingInfo, Map<String, Object> responseInfo, boolean success, int responseCode, String message, Map<String, Object> extInfo) {
                if (success && responseInfo != null) {
                    if (responseInfo.get("data") != null && responseInfo.get("data") instanceof List) {
                        List<Map<String, Object>> appList = (List<Map<String, Object>>) responseInfo.get("data");
                        if (appList != null && appList.size() > 0) {
                            PublicAccountHelper.updataDBwithSQLiteStatement(appList);
                        }
                    }
                }
                return false;
            }
        });
    }

    /*************************************获取我的角色以及对应组织id**********************************/
    private void fetchMyCategorys() {
        // The first link of the login chain. Only a valid reply with a non-blank categoryId goes
        // on to initDzwy; the trailing false flag is passed through to ServerEngineLogic as it
        // stands.
        ServerEngineLogic.serverCallRest("GET", "/app/v1/saascategorys/current/category", null, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String callingInfo, Map<String, Object> responseInfo, boolean success, int responseCode, String message, Map<String, Object> extInfo) {
                if (success && responseInfo != null && responseInfo.get("data") != null && responseInfo.get("data") instanceof Map) {
                    Map<String, Object> data = (Map<String, Object>) responseInfo.get("data");
                    // A reply that has no categoryId stops the chain here, without storing
                    // anything and without logging out.
                    if (data == null || StrUtils.isBlank(data.get("categoryId"))) {
                        return false;
                    }
                    //返回的数据正确
                    String categoryId = StrUtils.o2s(data.get("categoryId"));
                    String oldCategoryId = DE.getGlobalVar("categoryId");
                    //oldCategoryId 不一样
                    if (!TextUtils.isEmpty(oldCategoryId) && !oldCategoryId.equals(categoryId)) {
                        destoryLogin();
                    } else {
                        DE.setGlobalVar("categoryId", categoryId);
                        DE.setGlobalVar("companyName", StrUtils.o2s(data.get("name")));
                        DE.setGlobalVar("roles", StrUtils.o2s(data.get("roles")));

                        //获取登录人信息
                        initDzwy();
                    }
                } else if (400 == responseCode) {
                    // Only a failed call with code 400 forces logout. Any other failure leaves the
                    // session and the stored values as they are.
                    destoryLogin();
                }
                return false;
            }
        }, false);
    }

    /**
     * 是否在职
     */
    private void isWorker() {
        // Cleared before the request so that a "Yes" left over from an earlier session cannot
        // survive a failed or empty reply.
        DE.setGlobalVar("isWorker", "");
        ServerEngineLogic.serverCallRest("GET", "/aip/user/userCategory", null, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String callingInfo, Map<String, Object> responseInfo, boolean success, int responseCode, String message, Map<String, Object> extInfo) {
                if (success && responseInfo != null) {
                    if (responseInfo.get("data") != null && responseInfo.get("data") instanceof Map) {
                        Map<String, Object> data = (Map<String, Object>) responseInfo.get("data");

                        // The whole categoryIds list is kept as JSON. isWorker becomes "Yes" if
                        // any entry's userCategory is "1-1". The loop does not stop at the first
                        // match, and extra matches change nothing.
                        if (data.get("categoryIds") != null) {
                            List<Map<String, String>> categoryIds = (List<Map<String, String>>) data.get("categoryIds");
                            DE.setGlobalVar("categoryIds", new Gson().toJson(categoryIds));
                            for (int i = 0; i < categoryIds.size(); i++) {
                                if ("1-1".equals(categoryIds.get(i).get("userCategory"))) {
                                    DE.setGlobalVar("isWorker", "Yes");
                                }
                            }

                        }
                    }
                }
                return false;
            }
        }, false);
    }


    /**
     * 登录人信息
     */
    private void initDzwy() {
        Map<String, String> params = new HashMap<>();
        params.put("categoryId", DE.getGlobalVar("categoryId"));


        // Reached only from fetchMyCategorys after categoryId is stored. A profile state of "0"
        // ends the session; any other state copies the profile fields and starts the roles,
        // position and sector requests.
        ServerEngineLogic.serverCallRest("GET", "/app/v1/saasusers/login/user", null, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String callingInfo, Map<String, Object> responseInfo, boolean success, int responseCode, String message, Map<String, Object> extInfo) {
                if (success && responseInfo != null) {
                    if (responseInfo.get("data") != null && responseInfo.get("data") instanceof Map) {
                        Map<String, Object> data = (Map<String, Object>) responseInfo.get("data");
                        if ("0".equals(StrUtils.o2s(data.get("state")))) {
                            destoryLogin();
                        } else {
                            String phone = StrUtils.o2s(data.get("phone"));
                            DE.setGlobalVar("phone", phone);

                            String accountId = StrUtils.o2s(data.get("id"));
                            // This id becomes the current user id. getUserRoles, queryUserInfo and
                            // the per-user keys used later all read it.
                            DE.setUserId(accountId);
                            DE.setGlobalVar("userName", StrUtils.o2s(data.get("name")));//调用获取信息
                            // Sent after userName is set, so a receiver that reads the name at
                            // once gets the new value.
                            sendBroadcast(new Intent("refresh_waterTime"));
                            DE.setGlobalVar("id", StrUtils.o2s(data.get("id")));
                            DE.setGlobalVar("sex", StrUtils.o2s(data.get("sex")));//调用获取信息
                            DE.setGlobalVar("avatar", StrUtils.o2s(data.get("avatar")));//调用获取信息
                            DE.setGlobalVar("userAddress", StrUtils.o2s(data.get("user_address")));//调用获取信息
                            DE.setGlobalVar("summary", StrUtils.o2s(data.get("user_summary")));//调用获取信息

                            // Concatenating with "" turns a missing value into the text "null".
                            // For example, a reply without rank stores "null", not an empty
                            // string.
                            DE.setGlobalVar("rank", data.get("rank") + "");//职级
                            DE.setGlobalVar("user_position", data.get("user_position") + "");
                            // When the profile has no position, queryUserInfo fetches the full
                            // user record. Its callback then overwrites orgAttr, user_position and
                            // usually rank.
                            if (data.get("user_position") == null) {
                                //重新获取用户信息
                                queryUserInfo();
                            }

                            // The raw $orgAttrs value is placed inside "{data:...}" as text. A
                            // parsed List is written through its toString form, not as JSON.
                            DE.setGlobalVar("orgAttr", "{data:" + data.get("$orgAttrs") + "}");

                            if (data.get("orgNames") != null && data.get("orgNames") instanceof List) {
                                List<String> orgNames = (List<String>) data.get("orgNames");
                                if (orgNames != null)
                                    DE.setGlobalVar("orgNames", new Gson().toJson(orgNames));
                            }
                            if (data.get("orgIds") != null && data.get("orgIds") instanceof List) {
                                List<String> orgIds = (List<String>) data.get("orgIds");
                                if (orgIds != null)
                                    DE.setGlobalVar("orgIds", new Gson().toJson(orgIds));//组织id
                            }

                            DE.setGlobalVar("categoryOrgId", StrUtils.o2s(data.get("categoryOrgId")));//组织id

                            // The whole reply is serialised and stored with accountId as the extra
                            // key argument, so each user gets their own copy.
                            DE.setGlobalVar("SP_UERER_DETAIL", new Gson().toJson(responseInfo), accountId);

                            LoginUserHelper.initLoginInfo2DB(data);

                            getUserRoles(accountId);

                            ArrayList<Map<String, Object>> listCertificate;
                            // $orgAttrs may arrive already parsed as a list, or as text. Text is
                            // turned into a string and parsed with Gson into a list of maps.
                            if (data.get("$orgAttrs") instanceof List) {
                                listCertificate = (ArrayList<Map<String, Object>>) data.get("$orgAttrs");
                            } else {
                                listCertificate = new Gson().fromJson(StrUtils.o2s(data.get("$orgAttrs")),
                                        new TypeToken<ArrayList<Map<String, Object>>>() {
                                        }.getType());
                            }
                            // With no org entries, the certificate and sector values are never set
                            // and the chain stops here.
                            if (listCertificate == null || listCertificate.isEmpty()) {
                                return false;
                            }
                            // Only the first org entry is read. Its user_certificate is stored,
                            // and its user_Sector is passed on as the cluster id for
                            // getUserSector.
                            if (listCertificate.get(0).containsKey("attrs")) {
                                Map<String, Object> firstOrgAttr = listCertificate.get(0);
                                Map<String, Object> attrs = (Map<String, Object>) firstOrgAttr.get("attrs");
                                String cerCode = StrUtils.o2s(attrs.get("user_certificate"));
                                DE.setGlobalVar("user_certificate", cerCode);
                                String user_Sector = StrUtils.o2s(attrs.get("user_Sector"));
                                getUserSector(user_Sector);
                            }

                        }

                    }
                }
                return false;
            }
        }, false);
    }

    /**
     * 获取用户个人信息
     */
    private void queryUserInfo() {
        // Uses the user id that initDzwy has just set. The reply map is serialised back to JSON
        // and parsed into PersonInfoBean to get typed getters.
        ServerEngine.serverCallRest("GET", "/app/v1/saasusers/"+DE.getUserId(), null, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String callingInfo, Map<String, Object> responseInfo, boolean success, int responseCode, String message, Map<String, Object> extInfo) {
                if (success && responseInfo != null) {
                    String jsonStr = new Gson().toJson(responseInfo);
                    PersonInfoBean personInfoBean = new Gson().fromJson(jsonStr, PersonInfoBean.class);
                    PersonInfoBean.DataBean data = personInfoBean.getData();

                    List orgAttrs = personInfoBean.getData().getOrgAttrs();
                    DE.setGlobalVar("orgAttr", "{data:" + new Gson().toJson(orgAttrs) + "}");
                    // The categoryId chooses which getter supplies the position. In the second
                    // branch rank is not touched, so it keeps the value initDzwy wrote.
                    if (!"1-l".equals(DE.getGlobalVar("categoryId"))) {
                        DE.setGlobalVar("user_position", data.getUser_position());
                        DE.setGlobalVar("rank", data.getRank());//职级
                    } else {
                        DE.setGlobalVar("user_position", data.getUserPosition());
                    }

                }
                return false;
            }
        });
    }


    /**
     * 获取用户角色
     */
    private void getUserRoles(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", "YOUR_APP_ID");
        params.put("id", userId);
        // The user id goes both into the path and into the query parameters. A successful reply is
        // stored whole as JSON under SP_UERER_ROLES, with userId as the extra key argument.
        ServerEngine.serverCallRest("GET", "/aip/v1/users/" + userId + "/roles", params, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String callingInfo, Map<String, Object> responseInfo, boolean success, int responseCode, String message, Map<String, Object> extInfo) {

                if (success && responseInfo != null) {
                    DE.setGlobalVar("SP_UERER_ROLES", new Gson().toJson(responseInfo), userId);
                }
                return false;
            }

        });
    }


    /**
     * 获取用户部门
     */
    private void getUserSector(String user_certificate) {
        Map<String, Object> map = new HashMap<>();
        map.put("clusterId", user_certificate);
        // The argument is sent as clusterId. Only the name of the first cluster in the reply is
        // stored. An empty or non-list "data" leaves user_Sector unchanged.
        ServerEngine.serverCallRest("GET", "/uop/v1/userclusters", map, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String callingInfo, Map<String, Object> responseInfo, boolean success, int responseCode, String message, Map<String, Object> extInfo) {
                if (success && responseInfo != null) {
                    if (responseInfo.get("data") instanceof List) {
                        List<Map<String, Object>> responseData = (List<Map<String, Object>>) responseInfo.get("data");
                        if (responseData != null && responseData.size() > 0) {
                            DE.setGlobalVar("user_Sector",StrUtils.o2s(responseData.get(0).get("name")));
                        }
                    }
                }
                return false;
            }
        }, true);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // These three requests are sent before any views exist. Their callbacks touch only stored
        // values and the database, never views.
        fetchAllAppList();
        fetchMyCategorys();
        isWorker();

        // On API 23 and above the status bar uses dark icons, content is laid out underneath it,
        // and its colour is set to 0, which is fully transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            getWindow().setStatusBarColor(0);
        }

        // Must run before the LiveData observers below, because they call methods on the badge
        // items that intView creates. Without it they would hit null fields.
        intView();

        //启动服务
        EampPushSDK.startAllService(this);
        //本地服务
        Intent localService = new Intent();
        localService.setClass(MainActivity.this, EmapLocalService.class);
        IntentUtil.startService(localService, this, false);

        Intent downloadH5Service = new Intent();
        downloadH5Service.setClass(MainActivity.this, DownloadH5Service.class);
        IntentUtil.startService(downloadH5Service, this, false);
        IntentUtil.startService(new Intent(this, ALiveService.class), this, false); // the keep-alive service: nothing started it


        viewModel = ViewModelProviders.of(this).get(FriendsHelperViewModel.class);
        viewModel.getAddressBook();

        homeViewModle = ViewModelProviders.of(this).get(HomeViewModel.class);
        // The badge shows the exact count up to 99 and "99+" above that; for example, 150 shows
        // "99+". A count below 1 hides it. The launcher icon badge always gets the raw count.
        homeViewModle.getUnreadCount().observe(this, (count) -> {//消息未读总数
            LogUtil.d("", "FLAG------count=" + count);
            messageBageItem.setText((count <= 99) ? String.valueOf(count) : "99+");
            if (count < 1) {
                messageBageItem.hide(false);
            } else {
                messageBageItem.show(false);
            }
            ShortcutBadger.applyCount(this, count);
        });
        // The info badge is a plain shape with no number. Any count above zero shows it.
        homeViewModle.getUnreadNewsCount().observe(this, (count) -> { //资讯未读数
            if (count > 0) {
                mNotificationBadgeItem.show(false);
            } else {
                mNotificationBadgeItem.hide(false);
            }
        });


        //检测云豆数
        checkYundou();
        // This launch check does not count toward the daily cap of five that reCheckUpdate applies
        // to tab selections.
        checkVersion();
        // One receiver handles six actions. Awake, reboot and image-viewing broadcasts each get
        // their own receiver. All four are released in onDestroy, the reboot one only if it has
        // not already released itself.
        IntentFilter intentFilter = new IntentFilter(Constant.C2_BROADCAST_TOKEN_FAILUER);
        intentFilter.addAction("C2_BROADCAST_TOKEN_REFRESH_OK");
        intentFilter.addAction("EAMP_BROADCAST_REFRESH_CONTACT_OK");
        intentFilter.addAction(AppConstant.BROADCAST_NEW_MSG_COME);
        intentFilter.addAction(AppConstant.BROADCAST_MSG_FALLBACK);
        intentFilter.addAction(Constant.BROADCAST_NEW_NEWS_CODE);
        registerAppReceiver(broadcastReceiver, intentFilter);
        IntentFilter filter = new IntentFilter(Constant.BROADCAST_AWAKE_APP);
        registerAppReceiver(awakeReceiver, filter);
        IntentFilter filter1 = new IntentFilter(Constant.BROADCAST_REBOOT_APP);
        registerAppReceiver(rebootReceiver, filter1);
        IntentFilter filter2 = new IntentFilter("showAllImg");
        registerAppReceiver(showAllImgReceiver, filter2);
        MobclickAgent.onProfileSignIn(DE.getUserId());
        preLoadWebview();

        // Fifteen minutes is the shortest interval WorkManager allows for periodic work. REPLACE
        // cancels any request already queued under the name "unique", so each onCreate starts a
        // fresh schedule instead of adding another one.
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(HeartWorker.class, 15, TimeUnit.MINUTES).build();
        WorkManager.getInstance().enqueueUniquePeriodicWork("unique", ExistingPeriodicWorkPolicy.REPLACE, request);

        mAdsLayout = findViewById(R.id.layout_ads);
        // Tapping the dimmed backdrop outside the image closes the ad without following it.
        mAdsLayout.setOnClickListener(v -> {
            mAdsLayout.setVisibility(View.GONE);
        });
        mAdsImageView = findViewById(R.id.iv_ads);
        // The image height is set to the screen width, which gives a square area for the poster.
        mAdsImageView.getLayoutParams().height = ScreenUtils.getScreenWidth(this);
        mAdsImageView.setOnClickListener(v -> {
            if (null != mDataMap) {
                if ("2".equals(mDataMap.get("clickEvent"))) {
                    String url = StrUtils.o2s(mDataMap.get("jumpUrl"));
                    Intent intent = new Intent(MainActivity.this, EampWebActivity.class);
                    intent.putExtra("title", "政协云");
                    intent.putExtra("url", url);
                    startActivity(intent);

                } else if ("3".equals(mDataMap.get("clickEvent"))) {
                    String schema = StrUtils.o2s(mDataMap.get("jumpUrl"));
                    // Schemas with any other prefix are ignored, although the ad is still closed.
                    if (schema.startsWith("eamp://")) {
                        PubJumpUtils.jumpWithSchema(MainActivity.this, schema, true, true);
                    }
                } else if ("4".equals(mDataMap.get("clickEvent"))) {
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = (String) mDataMap.get("appletId");
                    req.path = StrUtils.o2s(mDataMap.get("jumpUrl"));//拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                    // The request is sent only when the Weixin app is installed; otherwise a toast
                    // tells the user it is missing.
                    if (ShareSdk.getInstance(MainActivity.this).getWeiXinApi().isWXAppInstalled()) {
                        ShareSdk.getInstance(MainActivity.this).getWeiXinApi().sendReq(req);
                    } else {
                        ToastManager.getInstance(MainActivity.this).showToast("您还未安装微信客户端");
                    }

                }
                mAdsLayout.setVisibility(View.GONE);
            }
        });


        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        // Asks for the type "2" home poster. Only a reply whose adTasks type is "1" is ever
        // displayed.
        ServerEngine.serverCallRest("GET", "/lzhd/v1/activity/getHomePoster", params, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String callingInfo, Map<String, Object> responseInfo, boolean success, int responseCode, String message, Map<String, Object> extInfo) {
                if (success && responseInfo != null) {
                    if (responseInfo.containsKey("data") && responseInfo.get("data") != null) {
                        Map<String, Object> data = (Map<String, Object>) responseInfo.get("data");
                        if (data.containsKey("adTasks") && data.get("adTasks") != null) {
                            Map<String, Object> adTasks = (Map) data.get("adTasks");
                            if ("1".equals(adTasks.get("type"))) {
                                // The key combines the user id and the ad id; for example, user u1
                                // and ad 7 give "strategyu17". When the ad's strategy is "1" and
                                // the saved value is already "1", the ad was shown before and is
                                // skipped.
                                String strategyKey = "strategy" + DE.getUserId() + adTasks.get("id");
                                if ("1".equals(StrUtils.o2s(adTasks.get("strategy")))) {
                                    if ("1".equals(StrUtils.o2s(SPUtils.get(MainActivity.this, "xpNLonAUTUmLRoaZepmWEg-adtasks", strategyKey, "0")))) {
                                        return false;
                                    }
                                }
                                // The current strategy is saved each time. An ad with strategy "1"
                                // therefore shows once per user, while any other strategy shows it
                                // on every launch.
                                SPUtils.put(MainActivity.this, "xpNLonAUTUmLRoaZepmWEg-adtasks", strategyKey, StrUtils.o2s(adTasks.get("strategy")));
                                mDataMap = adTasks;
                                String url = StrUtils.o2s(adTasks.get("resourcesUrl"));
                                // Loading the image and changing visibility are moved onto the
                                // main thread with runOnUiThread.
                                runOnUiThread(() -> {
                                    // A URL ending in "gif" uses the animated loader; every other
                                    // URL is loaded as a still image.
                                    if (url.endsWith("gif")) {
                                        GlideUtil.getInstance().loadGif(MainActivity.this, url, mAdsImageView);
                                    } else {
                                        GlideUtil.getInstance().loadImage(MainActivity.this, url, mAdsImageView);
                                    }
                                    mAdsLayout.setVisibility(View.VISIBLE);
                                });

                            }

                        }
                    }
                }
                return false;
            }
        });

        long time = StrUtils.o2l(DE.getGlobalVar("currentTime"));//记录1970年至当前时间相差的毫秒数
        // The stored value is the time of the previous launch, and 0 skips the check. The limit is
        // 1000*60*60*24*90 = 7,776,000,000 ms. That number is larger than an int can hold, so the
        // 1000L keeps the whole multiplication in long.
        if (time != 0 && System.currentTimeMillis() - time > (1000L * 60 * 60 * 24 * 90)) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("您的密码已经超过90天未使用,请修改密码")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Intent intent1 = new Intent(MainActivity.this, RevisePasswordActivity.class);
                            startActivity(intent1);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .create()
                    .show();

        }
        // Written after the check, so the gap being measured is always between two runs of
        // onCreate.
        DE.setGlobalVar("currentTime", System.currentTimeMillis() + "");
    }

    /**
     * On API 33 and above, receivers registered at runtime need an export flag.
     * RECEIVER_NOT_EXPORTED lets only broadcasts from inside this app reach them.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    //每天最多检测应用更新5次
    private void reCheckUpdate() {
        // The counter is stored under the "reCheckUpdate" group, keyed by the date as yyyy-MM-dd,
        // so it starts again at 0 each day. For example, the sixth tab selection on the same day
        // skips the check.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        Integer countCheckUpdate = (Integer) SPUtils.get(getApplicationContext(), "reCheckUpdate", str, 0);
        if (countCheckUpdate < 5) {
            checkVersion();
            countCheckUpdate++;
            SPUtils.put(getApplicationContext(), "reCheckUpdate", str, countCheckUpdate);
        }
    }


    /**
     * Ends the session. The order is: clear cookies, unregister the push device, clear the user id
     * and token, sign out of analytics and auth, stop push services, then open the login screen.
     */
    public void destoryLogin() {
        //清除cookie
        CookieManager.getInstance().removeAllCookie();
        //注销推送设备
        String pushToken = DE.getGlobalVar("HMS_PUSH_TOKONE");
        // The HMS_PUSH_TOKONE value is used, and XIAOMI_PUSH_TOKONE is the fallback when it is
        // blank. A blank result is still sent as deviceToken.
        if (StrUtils.isBlank(pushToken)) {
            pushToken = DE.getGlobalVar("XIAOMI_PUSH_TOKONE");
        }
        Map<String, String> eMPdata = new HashMap<String, String>();
        // The user id is read here, before it is cleared further down. Reversing those two steps
        // would send an empty userId in the device DELETE.
        eMPdata.put("userId", DE.getUserId());
        eMPdata.put("deviceToken", pushToken);

        // The DELETE is sent with no callback, so its result is never checked and cannot stop the
        // logout.
        ServerEngine.serverCallRest("DELETE", "/im/v1/device", eMPdata, null, null);
        //清除用户id
        DE.setUserId("");
        DE.setGlobalVar("C2_ACCESS_TOKEN","");

        //统计及认证sdk登出
        MobclickAgent.onProfileSignOff();
        C2AuthUtils.getInstance(this).c2LogOut(null);

        EampPushSDK.stopAllService(this);


        //跳转登录页面
        Intent intent1 = new Intent();
        intent1.putExtra("isLossToken", isLossToken);
        intent1.setClass(MainActivity.this, LoginActivity.class);
        // CLEAR_TOP, together with the finish call below, takes this screen off the stack so Back
        // cannot return to it.
        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent1);
        // Reset only after the value has been copied into the intent, so the next logout starts
        // from false.
        isLossToken = false;
        finish();
    }

    private void recheckForceLogout() {
        ServerEngine.serverCallRest("POST", "/app/v1/logins/getEmpUtByTerminalId", null, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String callingInfo, Map<String, Object> responseInfo, boolean success, int responseCode, String message, Map<String, Object> extInfo) {
                if (success && null != responseInfo) {
                    if (null != responseInfo.get("data")) {
                        Map<String, Object> data = (Map) responseInfo.get("data");
                        if (!(boolean) data.get("isFlag")) {
                            if (!((Map) data.get("entity")).get("terminalId").toString().equals(BaseApplication.getInstance().getUUID())) {
                                MainActivity.this.startActivity(new Intent(MainActivity.this.getApplicationContext(), ForceLoginOutActivity.class));
                            }
                        }
                    }
                }
                return false;
            }
        });

    }

    /**
     * 初始化底部导航和页面
     */
    private void intView() {
        // 消息
        messageBageItem = new TextBadgeItem();
        messageBageItem.setBorderColorResource(core.eamp.cc.db.R.color.white);
        messageBageItem.setBackgroundColorResource(R.color.bageitem_red);
        messageBageItem.setGravity(Gravity.RIGHT | Gravity.TOP);
        // 资讯
        mNotificationBadgeItem = new ShapeBadgeItem();
        mNotificationBadgeItem.setGravity(Gravity.RIGHT | Gravity.TOP);

        // 底部导航
        bottomNavigation = findViewById(R.id.bnv_main);
        bottomNavigation.setTabSelectedListener(navigationItemSelectedListener);
        bottomNavigation.setMode(BottomNavigationBar.MODE_FIXED);
        // Both badges are made visible here, and the unread observers then show or hide them once
        // counts arrive.
        messageBageItem.show();
        mNotificationBadgeItem.show();
        bottomNavigation.setActiveColor(core.eamp.cc.db.R.color.colorPrimaryEdit);
        bottomNavigation.setInActiveColor(core.eamp.cc.db.R.color.colorTabLowKey);
        // Tabs are added in the order message, info, duty, big data, me. These positions 0 to 4
        // are the same ones the switch in onTabSelected uses.
        bottomNavigation.addItem(new BottomNavigationItem(R.drawable.icon_msg_selected, "消息").
                setInactiveIconResource(R.drawable.icon_msg_normal).setBadgeItem(messageBageItem))
                .addItem(new BottomNavigationItem(R.drawable.icon_info_selected, "资讯").
                        setInactiveIconResource(R.drawable.icon_info_normal).setBadgeItem(mNotificationBadgeItem))
                .addItem(new BottomNavigationItem(R.drawable.icon_app_selected, "履职").
                        setInactiveIconResource(R.drawable.icon_app_normal))
                .addItem(new BottomNavigationItem(R.drawable.icon_data_selected, "大数据").
                        setInactiveIconResource(R.drawable.icon_data_normal))
                .addItem(new BottomNavigationItem(R.drawable.icon_me_selected, "我的").
                        setInactiveIconResource(R.drawable.icon_me_normal)).initialise();
        bottomNavigation.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);

        // The tab title size in pixels comes from the home_bot_nav theme attribute, with -1 as the
        // default when the attribute is not set. The TypedArray is recycled once the size is read.
        TypedArray typedArray = getTheme().obtainStyledAttributes(new int[]{core.eamp.cc.db.R.attr.home_bot_nav});
        int textSize = typedArray.getDimensionPixelSize(0, -1);
        typedArray.recycle();
        setBottomNavigationItem(bottomNavigation, textSize);

        homeFragment = new HomeFragment();
        homeFragment.setYunBaoListener(this);
        appCenterFragment = new AppCenterWebFragment();
        personFragment = new PersonFragment();
        informationFragment = new InformationFragment();
        dataFragment = new BigDataFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Only homeFragment is attached at the start. Each of the other fragments is added the
        // first time its tab is selected, in switchFragment.
        ft.replace(creator.eamp.cc.im.R.id.main_content, homeFragment);
        ft.commit();

        contentFragment = homeFragment;

        //初始化云宝
        mDragView = findViewById(R.id.drag);
        mDragView.bringToFront();
        mDragView.resetCatch();
        mDragView.attachToActivity(this);
    }

    private void setBottomNavigationItem(BottomNavigationBar bottomNavigationBar, int textSize) {
        // Reflection scans the bar's declared fields for the private mTabContainer, because that
        // is the only way to reach each tab's view to restyle it. setAccessible is called on every
        // field, not just the one that matches.
        Class barClass = bottomNavigationBar.getClass();
        Field[] fields = barClass.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            field.setAccessible(true);
            if (field.getName().equals("mTabContainer"))//NOTE mTabContainer是BottomNavigationBar源码里面的变量，如果换了源码可就不一定能用
            {
                try {
                    LinearLayout tabContainer = (LinearLayout) field.get(bottomNavigationBar);
                    for (int j = 0; j < tabContainer.getChildCount(); j++) {
                        View view = tabContainer.getChildAt(j);
                        // 设置tab栏高度
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dipToPx(this, 56));
                        FrameLayout frameLayout = view.findViewById(R.id.fixed_bottom_navigation_container);
                        frameLayout.setLayoutParams(layoutParams);
                        frameLayout.setPadding(ScreenUtils.dipToPx(this, 6), ScreenUtils.dipToPx(this, 0), ScreenUtils.dipToPx(this, 6), ScreenUtils.dipToPx(this, 0));

                        // 设置tab标题大小
                        TextView textView = view.findViewById(R.id.fixed_bottom_navigation_title);
                        // COMPLEX_UNIT_PX uses the theme size exactly as returned, without scaling
                        // it again.
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        textView.setIncludeFontPadding(false);
                        textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/cn_default.ttf"));
                        textView.setPadding(0, 0, 0, 10);

                        // 设置图片布局
                        ImageView imageView = view.findViewById(R.id.fixed_bottom_navigation_icon);
                        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        imgParams.setMargins(0, 0, 0, 0);
                        imgParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
                        imageView.setLayoutParams(imgParams);

                        // 设置角标
                        TextView badge = view.findViewById(R.id.fixed_bottom_navigation_badge);
                        badge.setBackgroundResource(creator.eamp.cc.im.R.drawable.un_read_circle);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Hides the current fragment and shows the target instead of replacing it, so each tab keeps
     * its views and state. A target that is not yet attached is added to main_content first.
     */
    private void switchFragment(Fragment targetFragment, Fragment currentFragment) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (currentFragment != null && currentFragment.isAdded()) {
            ft.hide(currentFragment);
        }
        if (targetFragment != null) {
            if (targetFragment.isAdded()) {
                ft.show(targetFragment);
            } else {
                ft.add(creator.eamp.cc.im.R.id.main_content, targetFragment);
                ft.show(targetFragment);
            }
        }
        // commit throws IllegalStateException once the activity state has been saved. The catch
        // swallows it, and contentFragment then keeps pointing at the old fragment.
        try {
            ft.commit();
            contentFragment = targetFragment;

        } catch (Exception e) {//(java.lang.IllegalStateException)
        }
    }

    private BottomNavigationBar.OnTabSelectedListener navigationItemSelectedListener = new BottomNavigationBar.OnTabSelectedListener() {

        @Override
        public void onTabSelected(int position) {
            // Every tab selection, including the same tab chosen through onNewIntent, counts
            // toward the daily limit of five update checks.
            reCheckUpdate();
            switch (position) {
                case 0:
                    switchFragment(homeFragment, contentFragment);
                    if (null != homeFragment) {
                        homeFragment.refreshData();
                    }
                    break;
                case 1:
                    // The time of this selection is recorded so that a quick reselect can be
                    // detected as a double tap.
                    lastInfoClickTime = System.currentTimeMillis();
                    switchFragment(informationFragment, contentFragment);
                    if (null != informationFragment) {
                        informationFragment.refreshData();
                    }
                    break;
                case 2:
                    switchFragment(appCenterFragment, contentFragment);
                    break;
                case 3:
                    switchFragment(dataFragment, contentFragment);
                    break;
                case 4:
                    switchFragment(personFragment, contentFragment);
                    // The me tab refreshes only when its fragment reports that it is already
                    // attached.
                    if (null != personFragment && personFragment.isAdded()) {
                        personFragment.refreshData();
                    }
                    break;
                default:
            }
        }

        @Override
        public void onTabUnselected(int position) {

        }

        @Override
        public void onTabReselected(int position) {
            // Only the info tab reacts to reselects. Two reselects less than one second apart move
            // its list back to the top.
            if (null != informationFragment && position == 1) {
                if ((System.currentTimeMillis() - lastInfoClickTime) < 1000) {
                    informationFragment.setToUp();
                }
                lastInfoClickTime = System.currentTimeMillis();
            }
        }
    };


    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A failed token triggers logout, with the isLossToken flag set so the login screen
            // gets it.
            if (Constant.C2_BROADCAST_TOKEN_FAILUER.equals(intent.getAction())) {
                //token 失效退出登录
                isLossToken = true;
                destoryLogin();
            } else if (Constant.BROADCAST_NEW_MSG_COME.equals(intent.getAction())) {
                //有新消息来了
                String strActivtyName = "com.cc.zxy.ui.activity.main.MainActivity";
                // Session data is refreshed only when the name from getCurActivty is a substring
                // of this activity's full class name, meaning the main screen is in front.
                // isNeedRefresh chooses between fetching from the server and querying local data.
                if (strActivtyName.contains(BaseApplication.getInstance().getLifeCycle().getCurActivty())) {
                    if (intent.getBooleanExtra("isNeedRefresh", false)) {
                        homeViewModle.fetchMessageSessionLiveData();
                    } else {
                        homeViewModle.queryHomeSessionLiveData();
                    }
                    mDragView.onResume();
                }
            } else if (Constant.BROADCAST_MSG_FALLBACK.equals(intent.getAction())) {
                homeViewModle.fetchMessageSessionLiveData();
            } else if ("C2_BROADCAST_TOKEN_REFRESH_OK".equals(intent.getAction())) {
                LogUtil.d("", "FLAGTOKEN-----main收到token刷新成功通知!");
                refreshAllFragmentDate();
            } else if (Constant.BROADCAST_NEW_NEWS_CODE.equals(intent.getAction())) {
                //type大于0时显示资讯角标,否则隐藏
                int type = intent.getIntExtra("type", 0);
                if (type > 0) {
                    mNotificationBadgeItem.show(false);
                } else {
                    mNotificationBadgeItem.hide(false);
                }
            }
        }

    };

    private void refreshAllFragmentDate() {
    }

    private BroadcastReceiver awakeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constant.BROADCAST_AWAKE_APP.equalsIgnoreCase(intent.getAction())) {
                // The app center web view is reloaded only when its fragment is attached. The
                // action is compared ignoring case.
                if (appCenterFragment != null && appCenterFragment.isAdded()) {
                    appCenterFragment.reloadWv();
                }
            }
        }
    };

    private BroadcastReceiver showAllImgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("showAllImg".equalsIgnoreCase(intent.getAction())) {
                // Passes on the start index and the image URL list to ViewImageActivity, and marks
                // it with fromIm.
                Intent intent1 = new Intent(MainActivity.this, ViewImageActivity.class);
                intent1.putExtra("index", intent.getIntExtra("index", 0));
                intent1.putStringArrayListExtra("imageUrlList", intent.getStringArrayListExtra("imageUrlList"));
                intent1.putExtra("fromIm", true);
                startActivity(intent1);
            }
        }
    };

    /**
     * 双击返回键，退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second press within 2000 ms exits. For example, presses at t and t+1500 exit,
            // while t and t+2500 only show the toast again.
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastManager.getInstance(getApplicationContext()).showToast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                // Finishes every activity held in EAMPApplication.activityList, then ends the
                // whole process. Any exception from killProcess is ignored.
                for (int i = 0; i < EAMPApplication.activityList.size(); i++) {
                    EAMPApplication.activityList.get(i).finish();
                }
                try {
                    //杀掉进程
                    android.os.Process.killProcess(android.os.Process.myPid());
                } catch (Exception e) {
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }




    private DragImageView mDragView;

    /**
     * Micro-app versions are stored per app version code. When a value is blank, the "-v1" default
     * is stored and sent, so a fresh install reports v1 for all three micro-apps.
     */
    private void checkVersion() {
        mircoAppVersionCheckModel = ViewModelProviders.of(this).get(MircoAppVersionCheckModel.class);


        String strVersionCode = String.valueOf(EAMPApplication.getInstance().getIntVersionCode());
        String BigData = DE.getGlobalVar("bigdata-reactmobile", strVersionCode);
        String oa = DE.getGlobalVar("oa-reactnative", strVersionCode);
        String ant = DE.getGlobalVar("ant-reactmobile", strVersionCode);
        if (StrUtils.isBlank(BigData)) {
            DE.setGlobalVar("bigdata-reactmobile", "bigdata-v1", strVersionCode);
            BigData = "bigdata-v1";
        }
        if (StrUtils.isBlank(oa)) {
            DE.setGlobalVar("oa-reactnative", "oa-v1", strVersionCode);
            oa = "oa-v1";
        }
        if (StrUtils.isBlank(ant)) {
            DE.setGlobalVar("ant-reactmobile", "ant-v1", strVersionCode);
            ant = "ant-v1";
        }

        List<Map<String, String>> list = new ArrayList<>();
        Map<String, String> antMap = new HashMap<>();
        antMap.put("ant-reactmobile", ant);
        Map<String, String> oaMap = new HashMap<>();
        oaMap.put("oa-reactnative", oa);
        Map<String, String> bigDataMap = new HashMap<>();
        bigDataMap.put("bigdata-reactmobile", BigData);


        list.add(antMap);
        list.add(oaMap);
        list.add(bigDataMap);


        Map<String, Object> params = new HashMap<>();
        params.put("versionCode", strVersionCode);
        params.put("terminaltype", "app_android");
        params.put("appInfos", list);

        // The version code, terminal type and the three micro-app version maps go in the request
        // body, not in the query string.
        ServerEngine.serverCallRest("POST", "/app/v1/versions/allversion", null, params, new ServerCallback() {
            @Override
            public boolean serverCallback(String callingInfo, Map<String, Object> responseInfo, boolean success, int responseCode, String message, Map<String, Object> extInfo) {
                if (success && null != responseInfo) {
                    if (null != responseInfo.get("data") && responseInfo.get("data") instanceof Map) {
                        Map<String, Object> dataMap = (Map<String, Object>) responseInfo.get("data");
                        // Gson parses JSON numbers as Double, so the value is cast to Double and
                        // then truncated; for example, 120.0 becomes 120.
                        int versionCode = new Double((Double) dataMap.get("versionCode")).intValue();
                        // A newer app version opens VersionCheckActivity and skips the micro-app
                        // update. Only when the app is current is the mircoapp list passed to the
                        // view model.
                        if (versionCode > EAMPApplication.getInstance().getIntVersionCode()) {
                            Intent intent = new Intent(MainActivity.this, VersionCheckActivity.class);
                            // The data is copied into a HashMap, which is Serializable, so it can
                            // be put in the intent as an extra.
                            intent.putExtra("data", new HashMap(dataMap));
                            startActivity(intent);
                        } else {
                            if (dataMap.get("mircoapp") != null && dataMap.get("mircoapp") instanceof List) {
                                List<Map<String, String>> list = (List<Map<String, String>>) dataMap.get("mircoapp");
                                if (list.size() > 0) {
                                    mircoAppVersionCheckModel.mircAppUpdate(list);
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });

    }

    /**
     * 云豆任务及云豆数
     */
    private void checkYundou() {
        // The first two calls report the daily login and check-in, and their replies are ignored.
        // Only the third reply is read.
        ServerEngine.serverCallRest("POST", "/yundou/duties/v1/execute/everyday_login", null, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String callingInfo, Map<String, Object> responseInfo, boolean success, int responseCode, String message, Map<String, Object> extInfo) {
                return false;
            }
        });
        ServerEngine.serverCallRest("POST", "/yundou/checkin/v1/check", null, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String callingInfo, Map<String, Object> responseInfo, boolean success, int responseCode, String message, Map<String, Object> extInfo) {
                return false;
            }
        });
        ServerEngine.serverCallRest("GET", "/yundou/duties/v1/userbean", null, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String callingInfo, Map<String, Object> responseInfo, boolean success, int responseCode, String message, Map<String, Object> extInfo) {
                // The success flag is not checked here; the count is read from data.data.val. For
                // example, 12.0 is stored as "12", and a missing val stores "0".
                if (null != responseInfo && null != responseInfo.get("data")) {
                    Map<String, Object> data = (Map<String, Object>) responseInfo.get("data");
                    if (null != data.get("data")) {
                        Map<String, Object> beanData = (Map<String, Object>) data.get("data");
                        DE.setGlobalVar("yundou", null != beanData.get("val")
                                ? String.valueOf(new Double((Double) beanData.get("val")).longValue()) : "0");
                    }
                }
                return false;
            }
        });
    }

    /**
     * 预加载本地页面
     */
    private void preLoadWebview() {
        // Loads a bundled page into a web view in the main layout ahead of time. Console messages
        // and progress go only to the log.
        WebView webView = (WebView) findViewById(R.id.and_webview);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                LogUtil.e("", "FKLAG---main-----" + progress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogUtil.d("MyApplication", consoleMessage.message());
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // The old URL-only overload falls back to the default handling on API 11 and
                // above, and returns null below that.
                return Build.VERSION.SDK_INT >= 11 ? super.shouldInterceptRequest(view, url) : null;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                //优先使用本地资源
                WebResourceResponse localSource = WebViewFun.getLocalSource(MainActivity.this, url);
                return localSource == null ? super.shouldInterceptRequest(view, request) : localSource;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load of that resource.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // The hash route after index-m.html selects the datav home view inside the bundled asset
        // page.
        webView.loadUrl("file:///android_asset/index-m.html?/#/datav/home");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drag view is repositioned and resumed every time the screen returns, just as
        // refreshYunBao does.
        if (null != mDragView) {
            mDragView.moveToPosition();
            mDragView.onResume();
        }
        if (null != homeFragment && null != homeViewModle) {
            homeViewModle.queryHomeSessionLiveData();
        }
        // The app list is fetched again only when the static AppCenterFragment.isNeedUpdate flag
        // is set and this app center fragment is attached.
        if (null != appCenterFragment && appCenterFragment.isAdded() && AppCenterFragment.isNeedUpdate) {
            appCenterFragment.fetchPublicAccountList();
        }
        if (null != personFragment && (personFragment.isAdded())) {
            personFragment.refreshData();
        }
        // Banners refresh only for whichever of home or info is the visible tab.
        if (null != homeFragment && contentFragment instanceof HomeFragment) {
            homeFragment.refreshBanner();
        }
        if (null != informationFragment && contentFragment instanceof InformationFragment) {
            informationFragment.refreshBanner();
        }
        NotificationUtils.cancelAllNotification(this);
        // Runs on every resume. When a reset code is stored, the password screen is opened after a
        // short delay.
        checkPassword();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mDragView) {
            mDragView.onDestroy();
        }
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(awakeReceiver);
        unregisterReceiver(showAllImgReceiver);
        // If rebootReceiver has already unregistered itself, unregistering it again would throw,
        // so the flag skips that call.
        if (!changeFontSize) {
            unregisterReceiver(rebootReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mDragView) {
            mDragView.onPause();
        }
    }

    /**
     * 刷新云宝球
     */
    @Override
    public void refreshYunBao() {
        // Called by HomeFragment through OnYunBaoRefreshListener. It does the same reposition and
        // resume that onResume does.
        if (null != mDragView) {
            mDragView.moveToPosition();
            mDragView.onResume();
        }
    }

    private BroadcastReceiver rebootReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sets changeFontSize and unregisters this receiver before recreate. The new instance
            // registers its own receiver, and the old instance's onDestroy skips this one.
            if (Constant.BROADCAST_REBOOT_APP.equalsIgnoreCase(intent.getAction())) {
                changeFontSize = true;
                unregisterReceiver(this);
                finish();
                recreate();
            }
        }
    };

    /**
     * 检查是否需要重置密码
     */
    private void checkPassword() {
        // SP_LOGIN_CODE is stored per user. Only a non-blank code schedules the check, which runs
        // 500 ms later on the main looper.
        final String globalVar = DE.getGlobalVar("SP_LOGIN_CODE", DE.getUserId());
        if (!StrUtils.isBlank(globalVar)) {
            //需要重置密码
            Handler handler = new Handler(getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //获取数组
                    String[] arr = getResources().getStringArray(R.array.reset_code);
                    int matchPosition = -1;
                    // The position in reset_code chooses the toast text from reset_msg, so the two
                    // string arrays must stay in the same order. A code not in the list does
                    // nothing.
                    for (int i = 0; i < arr.length; i++) {
                        if (arr[i].equals(globalVar)) {
                            matchPosition = i;
                            break;
                        }
                    }
                    if (matchPosition >= 0) {
                        String[] msgArr = getResources().getStringArray(R.array.reset_msg);
                        Toast.makeText(MainActivity.this, msgArr[matchPosition], Toast.LENGTH_SHORT).show();

                        String oldPwd = DE.getGlobalVar("SP_LOGIN_PWD", DE.getUserId());
                        final String message = DE.getGlobalVar("SP_LOGIN_MESSAGE", DE.getUserId());
                        Intent intent = new Intent(MainActivity.this, RevisePasswordActivity.class);
                        if (!StrUtils.isBlank(oldPwd)) {
                            // The stored password is DES-decrypted with the key from
                            // VerificateUtil.getRemak3, then Base64-decoded, so the password
                            // screen can fill in the old password.
                            String decr = DES.decryptDES(oldPwd, VerificateUtil.getRemak3());
                            intent.putExtra("oldpwd", new String(Base64.decode(decr, Base64.DEFAULT)));
                        }
                        if (!StrUtils.isBlank(message)) {
                            intent.putExtra("message", message);
                        }
                        intent.putExtra("isFromMain", true);
                        startActivity(intent);
                    }
                }
            }, 500);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the me tab is visible, personFragment gets the result first; the activity's own
        // handling still runs afterwards.
        if (contentFragment == personFragment) {//用户相关操作授权给当前fragment处理
            personFragment.onActivityResult(requestCode, resultCode, data);
        }
        // Request 10011 carries a QR scan result. A result_type of 1 passes the text to
        // QrAnalyzeUtil, and 2 shows a parse-failure toast.
        if (requestCode == 10011) {
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (null == bundle) {
                    // Returning early here also skips super.onActivityResult for a scan result
                    // that has no extras.
                    return;
                }
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    QrAnalyzeUtil.getInstance(this).analyzeQrCode(result, null);
                } else if (bundle.getInt("result_type") == 2) {
                    ToastManager.getInstance(this).showToast("解析二维码失败");
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NotificationUtils.cancelAllNotification(this);
        // The intent type decides the action: "switchRole" runs the refresh hook, "clearApp"
        // closes the screen, a "tab" extra selects that tab, and any other intent selects tab 1,
        // the info tab.
        if (intent != null && "switchRole".equals(intent.getType())) {
            refreshAllFragmentDate();
        } else if (intent != null && "clearApp".equals(intent.getType())) {
            finish();
        } else if (intent != null && intent.hasExtra("tab")) {
            bottomNavigation.selectTab(intent.getIntExtra("tab", 0));
        } else {
            bottomNavigation.selectTab(1);
        }
    }

    /***
     * 图片选择回调 action相机 gallery相册
     */
    @Override
    public void takeSuccess(TResult result) {
        // A picked photo is handled only when the me tab is visible; otherwise it is dropped.
        if (contentFragment == personFragment) {//操作授权给当前fragment处理
            personFragment.takeSuccess(result);
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // The permission check is passed to PermissionManager, using this activity as the context
        // and the method named in the invoke parameters.
        return PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
    }

    @Override
    public void isFlowVisible(int visibility) {
        if (null != mDragView) {
            mDragView.setVisibility(visibility);
        }

    }
}
