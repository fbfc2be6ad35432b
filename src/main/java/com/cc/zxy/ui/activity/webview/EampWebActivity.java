/*
 * Hosts a WebView page and gives its scripts a bridge object, named "ecloud", for native features:
 * photos, file and video upload, downloads, location, QR scanning, contact picking, sharing,
 * speech, recording and video meetings. Most bridge methods parse a JSON argument with Gson, store
 * the page's callback function name in a field and its msgChannelId in callbackChannelMap, then
 * start the native work. Results arrive later through onActivityResult, SDK listeners or server
 * callbacks, and jsAbilityActionSuccess2WebView or jsAbilityActionFail2WebView send them back by
 * running "callback({...})" in the page on the UI thread. Bridge methods do not run on the main
 * thread, so view work is posted with runOnUiThread or through the mHandler message switch.
 * Meeting listeners are added in onResume and removed in onPause, and onDestroy releases speech,
 * location, the broadcast receiver and the WebView.
 */
package com.cc.zxy.ui.activity.webview;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.peter.notificationdemo.Notificaitons;
import com.baoyz.actionsheet.ActionSheet;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cc.zxy.bean.HomeNewsBean;
import com.cc.zxy.ui.activity.im.ContactSessionActivity;
import com.cc.zxy.ui.activity.im.MyMessageDetailsActivity;
import com.cc.zxy.ui.activity.im.ShareContactSessionActivity;
import com.cc.zxy.ui.activity.main.MainActivity;
import com.cc.zxy.ui.activity.webview.read.ReadCallBack;
import com.cc.zxy.ui.activity.webview.read.TTSControl;
import com.cc.zxy.ui.activity.webview.read.TTSControlOnline;
import com.cc.zxy.ui.activity.webview.transto.ASTControl;
import com.cc.zxy.ui.activity.webview.transto.WordCallBack;
import com.cc.zxy.ui.activity.work.CaptureActivity;
import com.cc.zxy.ui.activity.work.ViewImageActivity;
import com.cc.zxy.ui.utils.ApplicationTimeUtil;
import com.cc.zxy.ui.utils.MeetingUtil;
import com.cc.zxy.ui.utils.PubJumpUtils;
import com.cc.zxy.ui.utils.QrAnalyzeUtil;
import com.cc.zxy.ui.utils.SPUtils;
import com.cc.zxy.ui.utils.UriUtils;
import com.cc.zxy.ui.views.dragview.DragImageView;
import com.cc.zxy.viewmodel.HomeViewModel;
import com.velvavo.eamp.ccppp.R;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.talletia.ucsp.vtcoresdk.jni.AuthAgentNative;
import com.talletia.ucsp.vtcoresdk.jni.CallAgentNative;
import com.talletia.ucsp.vtcoresdk.jni.EventCenterNotifier;
import com.talletia.ucsp.vtcoresdk.jni.SDKManagerNative;
import com.talletia.ucsp.vtcoresdk.jni.ServerInfoNative;
import com.talletia.ucsp.vtcoresdk.jni.media.AudioMgr;
import com.talletia.ucsp.vtcoresdk.jni.media.CameraGrabber;
import com.talletia.ucsp.vtcoresdk.jni.media.refact.ClientAudioManager;
import com.talletia.ucsp.vtcoresdk.jni.terminalInsight.TerminalInsightImpl;

import core.eamp.cc.base.constant.Constant;
import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.takephoto.app.TakePhoto;
import core.eamp.cc.base.takephoto.app.TakePhotoImpl;
import core.eamp.cc.base.takephoto.compress.CompressConfig;
import core.eamp.cc.base.takephoto.model.InvokeParam;
import core.eamp.cc.base.takephoto.model.TContextWrap;
import core.eamp.cc.base.takephoto.model.TImage;
import core.eamp.cc.base.takephoto.model.TResult;
import core.eamp.cc.base.takephoto.permission.InvokeListener;
import core.eamp.cc.base.takephoto.permission.PermissionManager;
import core.eamp.cc.base.takephoto.permission.TakePhotoInvocationHandler;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.views.ShareBottomDialog;
import core.eamp.cc.base.utils.FileUtil;
import core.eamp.cc.base.utils.GifProgressDialog;
import core.eamp.cc.base.utils.LogUtil;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.config.NetLibConfig;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;
import core.eamp.cc.net.http.TokenHelper;
import core.eamp.cc.net.upload.RestFileEngine;

import creator.eamp.cc.contact.db.dbhelper.LoginUserHelper;
import creator.eamp.cc.contact.db.dbhelper.PublicAccountHelper;
import creator.eamp.cc.contact.db.entity.LoginUser;
import creator.eamp.cc.im.moudle.MessageSession;
import creator.eamp.cc.im.ui.controller.ImageShowActivity;
import creator.eamp.cc.im.utils.FileUtils;
import creator.eamp.cc.sign.ui.activity.NewChooseLocationActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the TakePhoto result and permission-invoke listeners plus four meeting SDK event
 * interfaces, so this one instance receives photo results, permission checks, and meeting login,
 * call-status, logout and incoming-call events.
 */
public class EampWebActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener, EventCenterNotifier.ILoginResultListener, EventCenterNotifier.ICallStatusListener, EventCenterNotifier.ILogOutResultListener, EventCenterNotifier.IIncomingCallListener {

    /**
     * Assigned in onCreate and set to null at the end of onDestroy; the two JS reply helpers check
     * for null, so a reply that arrives after destruction is dropped instead of reaching a
     * destroyed view.
     */
    protected WebView webView;
    /**
     * The bridge object registered with the WebView under the name "ecloud"; it is protected so
     * subclasses can reach it.
     */
    protected JsToJava jsToJava;
    /**
     * Replaced by a new dialog on each and_oc_downloadFile call; only the most recent download's
     * dialog is tracked, and the mHandler download cases update or dismiss it.
     */
    private ProgressDialog downPorgresDialog;//文件下载进度弹出窗
    private HomeViewModel homeViewModel;
    /**
     * Written by and_oc_openBookMessage and read later, when the session-list observer opens the
     * message detail screen, so they must be set before the view model publishes.
     */
    private String mCurrentSessionId;
    private String mGroupChatId;
    /**
     * These are static, so the 1500 ms debounce windows are shared by every instance of this
     * activity: lastClickTime guards the session observer, and jsLastClickTime guards the bridge
     * call that triggers it.
     */
    private static long lastClickTime;
    private static long jsLastClickTime;

    /**
     * Pending multi-file chooser callback from onShowFileChooser. It must be answered exactly
     * once: with null when a newer request replaces it, or with the parsed result under
     * REQUEST_SELECT_FILE, after which it is cleared.
     */
    public ValueCallback<Uri[]> uploadMessage;
    public static final int REQUEST_SELECT_FILE = 100;
    private final static int FILECHOOSER_RESULTCODE = 2;
    /**
     * Single-Uri callback from the older openFileChooser overloads; it is answered and cleared in
     * onActivityResult under FILECHOOSER_RESULTCODE.
     */
    private ValueCallback<Uri> mUploadMessage;
    protected Toolbar toolbar;
    private ShareBottomDialog shareBottomDialog;
    private TextView leftToolButton;
    /**
     * Time of the last accepted back press; onBackPressed ignores presses that come within 300 ms
     * of it.
     */
    private long exitTime = 0;
    /**
     * The six built-in share entries. Their order must match images, and the share dialog appends
     * page-defined buttons after them, so titles.length is the offset used to map a clicked index
     * back into the custom button list.
     */
    private String[] titles = {"微信好友", "微信朋友圈", "腾讯QQ", "复制链接", "刷新", "政协云"};
    /**
     * Drawable ids parallel to titles. The share click handler recognises a built-in action by
     * comparing the id at the clicked index with these drawables, not by its position.
     */
    private Object[] images = {R.drawable.icon_share_wx_friend, R.drawable.icon_share_wx_circle, R.drawable.icon_share_tx_friend, R.drawable.icon_share_copy_url, R.drawable.icon_share_refresh, R.drawable.ic_share_logo};

    /**
     * Filled by webViewFun.abilittBaronloadMenu from the page's bar data. It maps menu item ids,
     * and the special keys backfun and resumefun, to codes sent back to the page's
     * nativeCustomToolbar function, and it is cleared on navigation so a new page never triggers
     * the old page's codes.
     */
    private HashMap<String, String> barAbiliyFunMap = new HashMap<>();
    /**
     * Maps a JS callback name to the msgChannelId the page sent with it, and every reply looks its
     * channel up here. Because the key is the name, two requests that use the same callback name
     * share the most recently stored channel id.
     */
    private HashMap<String, String> callbackChannelMap = new HashMap<>();
    /**
     * Public message codes handled in mHandler. downloadFile is given mHandler; the OK case
     * returns obj to the page under "file", and the progress case passes arg1 to setProgress.
     */
    public static final int MSG_JS_DOWN_LOAD_OK = 1006;
    public static final int MSG_JS_DOWN_LOAD_ERR = 1019;
    public static final int MSG_JS_UPDATE_PROGRESS_OK = 1005;
    private final int MSG_JS_ABILITY_INIT_BAR = 1004;
    private final int MSG_JS_ABILITY_INIT_ACTIONBUTON = 1003;
    private final int MSG_JS_CONTACT_INFO = 1007;
    private final int MSG_JS_SHOWPROGRESS_BAR_DIALOG = 5008;
    /**
     * These four codes have no case of their own in mHandler. They fall through to default, which
     * only closes the progress dialog that the upload paths opened.
     */
    private final int MSG_JS_MULIPHOTO_UPLOAD_OK = 3008;
    private final int MSG_JS_MULIPHOTO_UPLOAD_FAIL = 3009;
    private final int MSG_JS_FILES_UPLOAD_OK = 4008;
    private final int MSG_JS_FILES_UPLOAD_FAIL = 4009;
    private final int MSG_JS_TAKEPHOTO_UPLOAD_OK = 1008;
    private final int MSG_JS_TAKEPHOTO_UPLOAD_FAIL = 1020;
    /**
     * Request codes for startActivityForResult, dispatched in onActivityResult. They must stay
     * distinct from each other and from REQUEST_SELECT_FILE and FILECHOOSER_RESULTCODE, because
     * every result is routed by comparing requestCode alone.
     */
    private final int SCAN_REQUEST_CODE = 10010;
    private final int SELECT_CONTACT_REQUEST_CODE = 10011;
    private final int REQ_REACT_CHOOSE_FILE = 10012;
    private final int REQ_REACT_CHOOSE_VIDEO = 10013;
    private final int CHOOSE_LOCATION_RESULT_CODE = 11188;
    private final int OPERATE_FIXUSER_RESULT_CODE = 11189;
    private final int OPERATE_MEETING_CODE = 11190;

    /**
     * Each js*CallBack field holds the page function name for the latest request of its kind. A
     * second request of the same kind, made before the first result arrives, replaces the name
     * that the first result will be sent to.
     */
    private String jsScanCallBack;//扫码
    private String jsShareCallBack;//分享
    private String jsShareProgramCallBack;//小程序分享
    private String jsUserChooseCallBack;//选人
    private String jsChooseFileCallBack;//选择文件
    private String jsChooseVideoCallBack;//选择视频
    private String jsDownloadCallBack;//文件下载
    private String jsOpenFileCallBack;//打开文件
    private String jsTakePhotoCallback;//照相
    private String jsGetUserInfoCallBack;//获取用户信息
    private String jsChooseAddressCallBack;//选择地址
    private String jsLocationCallBack;//获取当前经纬度
    private String jsReadCallBack;//文本转语音
    private String jsRecordCallBack;//录音
    private String jsBackCallBack;//返回回调
    private String jsCacheOptionCallBack;//数据设置缓存
    private String jsOperateFixedUserCallback;//固定人员的回调函数
    private String jsGetTextFontLVCallBack;//获取字体等级的回调函数
    /**
     * Created in initLocation, reconfigured and restarted for each request in startLocation, and
     * destroyed and set to null in onDestroy.
     */
    public AMapLocationClient mLocationClient = null;
    private Gson gson = new Gson();
    /**
     * Full-screen video state. parent is the view the WebView was detached from, myView is the
     * black container added to mRootView that holds the player view, and myCallback must be told
     * when the player is hidden.
     */
    private ViewGroup mRootView;
    private ViewGroup parent;
    private FrameLayout myView = null;
    private IX5WebChromeClient.CustomViewCallback myCallback = null;

    //视频会议
    private String meetingUrl;
    /**
     * Filled by and_oc_start_meeting and read later by loginVideo, onLoginResult (meetingNo) and
     * showGoOnLoginDialog (credentials), so they must be set before the permission request that
     * leads to login.
     */
    private String meetingNo;
    private String meetingPort;
    private String meetingUserName;
    private String meetingPassword;
    //文字转语音
    private TTSControlOnline mTTsChontrolOnline;
    /**
     * mTTsChontrolOnline speaks page text and mTTsChontrol plays audio URLs; both are paused,
     * resumed or stopped together by and_oc_reading_option, and mAstControl is stopped on back
     * navigation, page change and destroy.
     */
    private TTSControl mTTsChontrol;
    private ASTControl mAstControl;
    private RadioGroup mRadioGroup;

    /**
     * Helpers bound to this WebView. webViewFun does uploads, downloads, sharing, cookies and the
     * contact picker; webFloatActionFun builds the floating buttons the page describes.
     */
    private WebViewFun webViewFun;
    private WebFloatActionFun webFloatActionFun;
    /**
     * Starts as the intent's "url" extra and is overwritten by every shouldOverrideUrlLoading
     * call, so the voice-page and file-chooser checks always test the page most recently navigated
     * to.
     */
    private String url4Load;
    /**
     * Created by and_oc_open_refresh_dialog and dismissed by and_oc_close_refresh_dialog; each
     * open replaces the reference, so only the newest dialog can be dismissed.
     */
    private GifProgressDialog progressDialog;
    private String offLineHtmlPath;
    private DragImageView mDragView;//录音btn
    /**
     * takePhoto is created lazily in getTakePhoto. invokeParam keeps a TakePhoto call that is
     * waiting for a runtime permission so onRequestPermissionsResult can resume it.
     */
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;
    /**
     * Built during construction on the main thread, so this Handler runs on the main looper;
     * bridge methods and upload callbacks post here to do toolbar, dialog and navigation work on
     * the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_JS_ABILITY_INIT_BAR://初始化标题栏
                    try {
                        // The bar JSON carries callback and msgChannelId for later toolbar replies
                        // plus the layout read by abilittBaronloadMenu. Parsing comes before the
                        // map is cleared, so malformed JSON throws into the catch and leaves the
                        // previous bar and its codes intact.
                        Map barData = gson.fromJson(msg.obj.toString(), HashMap.class);
                        callbackChannelMap.put(StrUtils.o2s(barData.get("callback")), StrUtils.o2s(barData.get("msgChannelId")));
                        if (barAbiliyFunMap != null) {
                            // Cleared before rebuilding so menu ids from the previous bar cannot
                            // map to stale codes.
                            barAbiliyFunMap.clear();
                        }
                        webViewFun.abilittBaronloadMenu(mRadioGroup, toolbar, leftToolButton, barAbiliyFunMap, barData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_JS_ABILITY_INIT_ACTIONBUTON://初始化actionbutton
                    try {
                        // Expects a JSON array of button definitions for the floating action
                        // container; a parse error is logged and no buttons change.
                        List actionButton = new Gson().fromJson(msg.obj.toString(), List.class);
                        webFloatActionFun.initFloatActionFunView(actionButton);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case MSG_JS_UPDATE_PROGRESS_OK:
                    if (downPorgresDialog != null) {
                        downPorgresDialog.setProgress(msg.arg1);
                    }
                    break;
                case MSG_JS_DOWN_LOAD_ERR:
                    if (downPorgresDialog != null) {
                        downPorgresDialog.dismiss();
                    }
                    jsAbilityActionFail2WebView(jsDownloadCallBack, "下载失败！");
                    break;
                case MSG_JS_DOWN_LOAD_OK:
                    if (downPorgresDialog != null) {
                        downPorgresDialog.dismiss();
                    }
                    // The download case returns msg.obj to the page as "file" inside a success
                    // reply to jsDownloadCallBack, after closing the progress dialog.
                    Map map = new HashMap<>();
                    map.put("file", msg.obj);
                    jsAbilityActionSuccess2WebView(jsDownloadCallBack, "下载成功", map);
                    break;
                case MSG_JS_CONTACT_INFO:
                    try {
                        // Opens the contact detail screen by class name, passing the "id" field of
                        // the page's JSON as userId.
                        Map map1 = new Gson().fromJson(msg.obj.toString(), Map.class);
                        Intent userInfointent = new Intent();
                        userInfointent.setClassName(EampWebActivity.this, "com.cc.zxy.ui.activity.im.MySessionUserActivity");
                        userInfointent.putExtra("userId",StrUtils.o2s(map1.get("id")));//获取当前选中的numbeId
                        startActivity(userInfointent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_JS_SHOWPROGRESS_BAR_DIALOG:
                    // A blank obj falls back to the default loading text, so a sender may post
                    // this code without a message.
                    showProgress(StrUtils.isBlank(msg.obj) ? "数据加载中..." : msg.obj.toString());
                    break;

                case MSG_JS_TAKEPHOTO_UPLOAD_OK:
                    closeProgress();
                    // takeSuccess puts either the server's data map or an empty string in obj. The
                    // empty-string case is answered with an empty map, so the page always receives
                    // a data object.
                    if (msg.obj != null && msg.obj instanceof Map) {
                        jsAbilityActionSuccess2WebView(jsTakePhotoCallback, "选择图片上传成功！", (Map) msg.obj);
                    } else {
                        jsAbilityActionSuccess2WebView(jsTakePhotoCallback, "选择图片上传成功！", new HashMap<>());
                    }
                    break;
                case MSG_JS_TAKEPHOTO_UPLOAD_FAIL:
                    closeProgress();
                    jsAbilityActionFail2WebView(jsTakePhotoCallback, "选择图片上传是吧！");
                    break;

                default:
                    //多图、文件上传的成功和失败也在这里关闭进度框
                    closeProgress();
                    break;
            }
        }
    };

    /**
     * Creates the TakePhoto instance once, wrapped by TakePhotoInvocationHandler so its calls
     * first pass through invoke() for permission checks. The compression setup, a size limit of 50
     * * 1024 = 51200 and a pixel limit of 800, is reapplied on every call, so each use of the
     * returned object has compression on.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        CompressConfig config = new CompressConfig.Builder().setMaxSize(50 * 1024).setMaxPixel(800).create();
        takePhoto.onEnableCompress(config, true);
        return takePhoto;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Fallback timer: the loading dialog opened later in onCreate is closed after 5000 ms even
        // if the page never reports progress 100.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                closeProgress();
            }
        }, 5000);

        // Resizes the window for the soft keyboard so focused page inputs stay visible, and keeps
        // the keyboard hidden on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        // Mirrors the view model's refresh flag into the progress dialog: true shows it and false
        // closes it.
        homeViewModel.getIsRefreshLiveDate().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isRefresh) {
                if (isRefresh) {
                    showProgress();
                } else {
                    closeProgress();
                }
            }
        });
        // Fires when fetchMessageSessionLiveData, triggered by and_oc_openBookMessage, publishes.
        // The timestamp updates on every emission, even skipped ones, so rapid repeats keep
        // extending the window: emissions at 0, 1000 and 2000 ms open the detail screen only at 0,
        // because each later one is 1000 ms after the previous.
        homeViewModel.getCurSessionList().observe(this, new Observer<List<MessageSession>>() {
            @Override
            public void onChanged(@Nullable List<MessageSession> messageSessions) {
                long currentTime = System.currentTimeMillis();
                if (Math.abs(currentTime - lastClickTime) > 1500) {
                    Intent intent = new Intent(EampWebActivity.this, MyMessageDetailsActivity.class);
                    intent.putExtra("sessionId", mCurrentSessionId);
                    intent.putExtra("groupChatId", mGroupChatId);
                    intent.putExtra("isFromWYZD", true);
                    startActivity(intent);
                }
                lastClickTime = currentTime;
            }
        });

        mRootView = findViewById(R.id.root_view);
        //获取TakePhoto实例
        getTakePhoto().onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        url4Load = getIntent().getStringExtra("url");
        mDragView = findViewById(R.id.drag);
        mDragView.setVisibility(View.INVISIBLE);
        mDragView.attachToActivity(this);
        // A null URL becomes empty so the many contains and startsWith checks on url4Load cannot
        // throw; an empty string is still passed to loadUrl.
        if (url4Load == null) {
            url4Load = "";
        }
        // The voice page never shows the recording button, and opening it reports the im_exchange
        // usage status.
        if (url4Load.contains("https://voice.example")) {
            mDragView.setVisibility(View.GONE);
            ApplicationTimeUtil.sendStatus("im_exchange");//统计语音沟通
        }
        leftToolButton = (TextView) findViewById(R.id.custom_left_btn);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back_black);
        // Toolbar back works like onBackPressed without the 300 ms debounce. A backfun code
        // registered by the page is sent to nativeCustomToolbar instead of navigating; otherwise
        // speech stops, and the WebView goes back in history or, with none left, notifies
        // jsBackCallBack and finishes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StrUtils.isBlank(barAbiliyFunMap.get("backfun"))) {
                    String code = barAbiliyFunMap.get("backfun");
                    Map<String, String> callBackMap = new HashMap<>();
                    callBackMap.put("code", code);
                    jsAbilityActionSuccess2WebView("nativeCustomToolbar", "标题栏操作成功", callBackMap);
                } else {
                    if (mTTsChontrol != null) {
                        mTTsChontrol.stop();
                    }
                    if (mAstControl != null) {
                        mAstControl.stop();
                    }
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        jsAbilityActionSuccess2WebView(jsBackCallBack, "页面关闭", new LinkedHashMap<>());
                        finish();
                    }
                }
            }
        });
        //添加刷新按钮
        toolbar.inflateMenu(R.menu.webview_refresh_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Item id 2500 reloads the page. Any other id is looked up in barAbiliyFunMap by
                // its string form and its code, null if unknown, is sent to nativeCustomToolbar;
                // nothing is sent when the map is empty.
                if (item.getItemId() == 2500) {
                    webView.reload();
                } else if (barAbiliyFunMap != null && barAbiliyFunMap.size() > 0) {
                    String code = barAbiliyFunMap.get(String.valueOf(item.getItemId()));
                    Map<String, String> callBackMap = new HashMap<>();
                    callBackMap.put("code", code);
                    jsAbilityActionSuccess2WebView("nativeCustomToolbar", "标题栏操作成功", callBackMap);
                }
                return false;
            }
        });
        toolbar.setTitle(StrUtils.o2s(title));
        webView = (WebView) findViewById(R.id.and_webview);
        webView.setWebChromeClient(new WebChromeClient() {
            // Older single-file chooser entry, limited to images. On the microapp, portal and
            // file: pages the callback is not stored and no chooser opens.
            protected void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                if (!url4Load.contains("http://microapps.example") && !url4Load.startsWith("file:") && !url4Load.contains("http://portal.example")) {
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startActivityForResult(Intent.createChooser(i, "文件管理器"), FILECHOOSER_RESULTCODE);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // On the microapp, portal and file: pages the client returns false, declining to
                // handle the chooser.
                if (url4Load.contains("http://microapps.example") || url4Load.startsWith("file:") || url4Load.contains("http://portal.example")) {
                    return false;
                }
                // make sure there is no existing message
                if (uploadMessage != null) {
                    // Answering null ends the earlier request, so the page is not left waiting
                    // before the new callback replaces it.
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = filePathCallback;

                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    uploadMessage = null;
                    return false;
                }
                return true;
            }

            @Override
            public void onProgressChanged(WebView webView, int value) {
                // At progress 100 the recording button is shown, except on the voice page, and the
                // loading dialog from onCreate is closed.
                if (value == 100) {
                    //语音沟通页面不显示录音按钮
                    if (url4Load.contains("https://voice.example")) {
                        mDragView.setVisibility(View.GONE);
                    } else {
                        mDragView.setVisibility(View.VISIBLE);
                    }
                    closeProgress();
                }
            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                if (!url4Load.contains("http://microapps.example") && !url4Load.startsWith("file:") && !url4Load.contains("http://portal.example")) {
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startActivityForResult(Intent.createChooser(i, "文件管理器"), FILECHOOSER_RESULTCODE);

                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                //输出H5的打印log,需重写onConsoleMessage方法
                LogUtil.d("WebViewConsole", consoleMessage.message());
                return true;
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
            }

            /**
             *
             *视屏播放和webview冲突
             **/
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                // A show request while one is already active hides the current player and returns
                // without showing the new view.
                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                    return;
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);        //强制横屏
                // The WebView is detached and replaced by myView in mRootView; parent is kept so
                // onHideCustomView can reattach the WebView to the same container.
                parent = (ViewGroup) webView.getParent();
                parent.removeView(webView);
                if (myView == null) {
                    myView = new FrameLayout(EampWebActivity.this);
                    //添加颜色否则录播时候背景空黑
                    myView.setBackgroundColor(Color.BLACK);
                }

                myView.removeAllViews();
                myView.addView(view);
                // A view can have only one parent, so a container left attached from an earlier
                // show is removed before it is added to mRootView again.
                if (myView.getParent() != null) {
                    ((ViewGroup) myView.getParent()).removeView(myView);
                }
                mRootView.addView(myView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                myCallback = customViewCallback;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                return;
            }

            @Override
            public void onHideCustomView() {
                // Restores the layout only if a player was shown; myView is set to null so the
                // next show builds a fresh container. Orientation and the fullscreen flag are
                // reset in every case.
                if (myView != null && mRootView != null && parent != null) {
                    if (myCallback != null) {
                        myCallback.onCustomViewHidden();
                        myCallback = null;
                    }
                    mRootView.removeView(myView);
                    parent.addView(webView);
                    myView = null;
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);        //默认为竖屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                return;
            }
        });
        // The helpers are created before the bridge is registered because bridge methods call into
        // webViewFun and webFloatActionFun.
        webViewFun = new WebViewFun(this, webView);
        webFloatActionFun = new WebFloatActionFun(this, webView, (ActionButtonLayout) findViewById(R.id.web_action_container));
        jsToJava = new JsToJava();
        // Page scripts reach JsToJava as window.ecloud; only its methods marked
        // @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(jsToJava, "ecloud");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
                // WebViewFun.getLocalSource may answer a request from local resources; a null
                // result falls through to the default network load.
                String url = request.getUrl().toString();
                WebResourceResponse response = null;
                response = WebViewFun.getLocalSource(EampWebActivity.this, url);
                if (response == null) {
                    return super.shouldInterceptRequest(view, request);
                }
                return response;
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Records the target URL before deciding, so later voice-page and file-chooser
                // checks follow the page being navigated to, including mailto and similar links
                // that never load.
                url4Load = url;
                if (url != null) {
                    // mailto, geo, tel and sms links go to the system through ACTION_VIEW and are
                    // never loaded in the WebView; if no app handles them, the exception is only
                    // logged.
                    if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:") || url.startsWith("sms:")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                    // Every other navigation stops speech and clears the toolbar codes registered
                    // by the page being left.
                    if (mTTsChontrol != null) {
                        mTTsChontrol.stop();
                    }
                    if (mAstControl != null) {
                        mAstControl.stop();
                    }
                    if (barAbiliyFunMap != null) {
                        barAbiliyFunMap.clear();
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                //证书校验失败时停止加载
                sslErrorHandler.cancel();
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
        // Cookies are set for the initial URL before the first load; the token-refresh broadcast
        // sets them again for the current url4Load.
        webViewFun.initCookie(url4Load);
        // Registered here and unregistered in onDestroy. The receiver's onReceive acts on the
        // refresh-OK and new-message actions.
        IntentFilter intentFilter = new IntentFilter(Constant.C2_BROADCAST_TOKEN_FAILUER);
        intentFilter.addAction("C2_BROADCAST_TOKEN_REFRESH_OK");//C2刷新了token,给h5刷新cookie
        intentFilter.addAction(Constant.BROADCAST_NEW_MSG_COME);
        registerReceiver(broadcastReceiver, intentFilter);
        if (url4Load.contains("index_zhengxie_mobile.asp"))
            webView.setInitialScale(100);//图片详情缩放100%
        // Loading starts before location setup and showProgress; the dialog then closes at
        // progress 100 or after the 5-second timer, whichever comes first.
        webView.loadUrl(url4Load);
        initLocation();
        showProgress();
        mRadioGroup = (RadioGroup) findViewById(R.id.radio);
        // Meeting media singletons are prepared only when MeetingUtil reports the SDK initialized;
        // the same check guards every other meeting call in this class.
        if (MeetingUtil.isInit()) {
            AudioMgr.shareInstance(this);
            TerminalInsightImpl.shareInstance(this);
            CameraGrabber.shareInstance(this);
        }
        // Speech rate comes from the ReadSetting preferences, default 160. and_oc_start_reading
        // reads the setting again but uses it only when this object is null, so a rate changed
        // later does not reach this instance.
        int rate = (int) SPUtils.get(EampWebActivity.this, "ReadSetting", "speed", 160);
        mTTsChontrolOnline = new TTSControlOnline(EampWebActivity.this, rate);
    }

    /**
     * Creates the client and its listener once; startLocation supplies the options for each
     * request. The listener sends coordinates and address fields to jsLocationCallBack when the
     * error code is 0 and a failure otherwise, and a null location sends nothing.
     */
    private void initLocation() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    Map<String, Object> backdata = new HashMap<>();
                    Gson gson = new Gson();
                    if (amapLocation.getErrorCode() == 0) {
                        backdata.put("latitude", amapLocation.getLatitude());
                        backdata.put("longitude", amapLocation.getLongitude());
                        backdata.put("address", amapLocation.getAddress());
                        backdata.put("city", amapLocation.getCity());
                        backdata.put("country", amapLocation.getDistrict());
                        backdata.put("district", amapLocation.getDistrict());
                        backdata.put("street", amapLocation.getStreet());
                        backdata.put("citycode", amapLocation.getCityCode());
                        backdata.put("adcode", amapLocation.getAdCode());
                        backdata.put("aoiname", amapLocation.getAoiName());
                        jsAbilityActionSuccess2WebView(jsLocationCallBack, "获取经纬度成功！", backdata);
                    } else {
                        jsAbilityActionFail2WebView(jsLocationCallBack, "获取经纬度失败！");
                    }
                }
            }
        });
    }

    /**
     * Requests a single high-accuracy fix with address. Stopping before starting lets a repeated
     * request restart cleanly, and the result reaches the listener set in initLocation; nothing
     * happens once onDestroy has cleared the client.
     */
    private void startLocation() {
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setNeedAddress(true);
        //设置定位参数
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.stopLocation();
            mLocationClient.startLocation();// 启动定位
        }
    }

    /**
     * Speech stops first. A page-registered backfun takes over the back key completely. Otherwise
     * a press is accepted only more than 300 ms after the last accepted one: presses at 1000, 1200
     * and 1400 ms are accepted, dropped and accepted, since exitTime stays 1000 after the dropped
     * press. An accepted press goes back in history or, with none left, notifies jsBackCallBack
     * and finishes.
     */
    @Override
    public void onBackPressed() {
        if (mTTsChontrol != null) {
            mTTsChontrol.stop();
        }
        if (mAstControl != null) {
            mAstControl.stop();
        }
        if (!StrUtils.isBlank(barAbiliyFunMap.get("backfun"))) {
            String code = barAbiliyFunMap.get("backfun");
            Map<String, String> callBackMap = new HashMap<>();
            callBackMap.put("code", code);
            jsAbilityActionSuccess2WebView("nativeCustomToolbar", "标题栏操作成功", callBackMap);
        } else if ((System.currentTimeMillis() - exitTime) > 300) {
            exitTime = System.currentTimeMillis();
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                jsAbilityActionSuccess2WebView(jsBackCallBack, "页面关闭", new LinkedHashMap<>());
                finish();
            }
        }
    }

    /**
     * Every result goes to TakePhoto first, then is dispatched by request code to the pending page
     * callback or WebView chooser callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCAN_REQUEST_CODE) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // result_type 1 carries a decoded string, which QrAnalyzeUtil processes; its
                // result text is sent as QrCodeInfo in a success reply whatever the success flag
                // says. result_type 2 only shows a toast, and the page gets no reply.
                if (bundle.getInt("result_type") == 1) {
                    String resultCode1 = bundle.getString("result_string");
                    QrAnalyzeUtil.getInstance(EampWebActivity.this).analyzeQrCode(resultCode1, new QrAnalyzeUtil.AnalyzeResultCallBack() {
                        @Override
                        public void callBack(boolean success, String result) {
                            Map<String, String> backData = new HashMap<>();
                            backData.put("QrCodeInfo", result);
                            jsAbilityActionSuccess2WebView(jsScanCallBack, "扫码成功！", backData);
                        }
                    });
                } else if (bundle.getInt("result_type") == 2) {
                    ToastManager.getInstance(EampWebActivity.this).showToast("解析二维码失败");
                }
            }
        } else if (requestCode == SELECT_CONTACT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK reaches this branch, so confirm is always true. A seType of "3" puts
            // the picked list under "orgs", anything else under "users".
            Map map = new HashMap();
            if (data != null) {
                ArrayList values = (ArrayList) data.getExtras().getSerializable("data");
                if ("3".equals(data.getExtras().get("seType"))) {
                    map.put("orgs", values);
                } else {
                    map.put("users", values);
                }

            } else {
                map.put("users", new ArrayList());
            }
            map.put("confirm", resultCode == Activity.RESULT_OK);

            jsAbilityActionSuccess2WebView(jsUserChooseCallBack, "选人成功！", map);
        } else if (requestCode == REQ_REACT_CHOOSE_FILE) {
            if (data != null) {
                // Resolves the content URI to a file path. A file above 50 * 1024 * 1024 =
                // 52428800, the 50M named in the toast, is refused, and the page gets no reply.
                String path = FileUtils.getPath(this, data.getData());
                if (!TextUtils.isEmpty(path)) {
                    if (FileUtil.getFilseSize(path) > 50 * 1024 * 1024) {
                        ToastManager.getInstance(EampWebActivity.this).showToast("文件大小不能超过50M！");
                        return;
                    }
                    showProgress("文件上传中...");
                    webViewFun.uploadFileFormNav(path, new ServerCallback() {
                        @Override
                        public boolean serverCallback(String url, Map<String, Object> rData, boolean isSuccess, int code, String errorMsg, Map<String, Object> exData) {
                            if (isSuccess) {
                                jsAbilityActionSuccess2WebView(jsChooseFileCallBack, errorMsg, rData);
                            } else {
                                jsAbilityActionFail2WebView(jsChooseFileCallBack, errorMsg);
                            }
                            // The empty message only reaches mHandler's default case, which closes
                            // the upload progress dialog on the main thread.
                            mHandler.sendEmptyMessage(isSuccess ? MSG_JS_FILES_UPLOAD_OK : MSG_JS_FILES_UPLOAD_FAIL);
                            return false;
                        }
                    });
                }
            }
        } else if (requestCode == CHOOSE_LOCATION_RESULT_CODE) {
            if (data != null) {
                // Any empty address, latitude or longitude turns the reply into a failure, even
                // though all three were read.
                Bundle locationbundel = data.getBundleExtra("locationBundle");
                String address = locationbundel.getString("address");
                String latitude = locationbundel.getString("latitude");
                String longitude = locationbundel.getString("longitude");
                Map<String, String> backData = new HashMap<>();
                backData.put("address", address);
                backData.put("latitude", latitude);
                backData.put("longitude", longitude);
                if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                    jsAbilityActionSuccess2WebView(jsChooseAddressCallBack, "获取地址成功！", backData);
                } else {
                    jsAbilityActionFail2WebView(jsChooseAddressCallBack, "获取地址失败！");
                }
            }
        } else if (requestCode == OPERATE_FIXUSER_RESULT_CODE) {
            // A screen closed without data still reports success, with an empty userIds list.
            Map<String, Object> backData = new HashMap<>();
            if (data != null) {
                Bundle bundle = data.getBundleExtra("bundle");
                backData.put("userIds", bundle.getStringArrayList("userIds"));
            } else {
                backData.put("userIds", new ArrayList<String>());
            }
            jsAbilityActionSuccess2WebView(jsOperateFixedUserCallback, "操作固定人员成功！", backData);
        } else if (requestCode == OPERATE_MEETING_CODE) {
            // Returning from VideoCallActivity, started by showMainPage with this code, logs out
            // of the meeting server.
            if (MeetingUtil.isInit()) {
                AuthAgentNative.logout();
            }
        } else if (requestCode == REQ_REACT_CHOOSE_VIDEO) { //选择视频回调
            // -1 is Activity.RESULT_OK. The upload callback sends a handler message whose default
            // case closes the dialog, and it also posts closeProgress directly.
            if (resultCode == -1) {
                final String resultVideoPath = UriUtils.getPath(EampWebActivity.this, data.getData());
                //上传视频
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgress("文件上传中...");
                        webViewFun.uploadFileFormNav(resultVideoPath, new ServerCallback() {
                            @Override
                            public boolean serverCallback(String url, Map<String, Object> rData, boolean isSuccess, int code, String errorMsg, Map<String, Object> exData) {
                                if (isSuccess) {
                                    jsAbilityActionSuccess2WebView(jsChooseVideoCallBack, errorMsg, rData);
                                } else {
                                    jsAbilityActionFail2WebView(jsChooseVideoCallBack, errorMsg);
                                }
                                mHandler.sendEmptyMessage(isSuccess ? MSG_JS_FILES_UPLOAD_OK : MSG_JS_FILES_UPLOAD_FAIL);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeProgress();
                                    }
                                });
                                return false;
                            }
                        });
                    }
                });
            }
        } else if (requestCode == REQUEST_SELECT_FILE) {
            // Forwards the parsed URIs, or null on cancel, exactly once and clears the field so
            // the next chooser request starts clean.
            if (uploadMessage == null) return;
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            uploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancel or missing data answers null, so the page's chooser call still completes.
            Uri result = data == null || resultCode != RESULT_OK ? null
                    : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    /**
     * Token refresh OK: cookies are reapplied for the current page and it reloads so it picks up
     * the new token. New message: the recording button refreshes through its onResume.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("C2_BROADCAST_TOKEN_REFRESH_OK".equals(intent.getAction())) {
                LogUtil.d("", "FLAGTOKEN--------web收到拼在刷新成功广播！" + url4Load);
                if (webViewFun != null) {
                    webViewFun.initCookie(url4Load);
                }
                if (webView != null) {
                    webView.reload();
                }
            } else if (Constant.BROADCAST_NEW_MSG_COME.equals(intent.getAction())) {
                if (mDragView != null) {
                    mDragView.onResume();
                }
            }
        }
    };

    /**
     * 视频会议的一系列回调
     */
    @Override
    public void onLoginResult(final int nResult) {
        // SDK callbacks may arrive off the main thread, so handling is posted to the UI thread. 0
        // places a call to meetingNo, whose progress arrives in onCallStatus; 3 closes progress
        // and offers a forced login; any other value closes progress with a failure toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (nResult == 0) {
                    CallAgentNative.createCall(1, meetingNo, "");
                } else if (3 == nResult) {
                    closeProgress();
                    showGoOnLoginDialog();
                } else {
                    closeProgress();
                    Toast.makeText(EampWebActivity.this, "会议登录失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        LogUtil.e("登录？", "dsda----" + nResult);
    }

    /**
     * 跳转到会议主界面
     *
     * @param sipNum sip服务器的sip号码
     */
    public void showMainPage(String sipNum) {
        // Opens VideoCallActivity for a single conference with the given number. The
        // OPERATE_MEETING_CODE result triggers a logout in onActivityResult.
        Intent intent = new Intent(EampWebActivity.this, VideoCallActivity.class);
        intent.putExtra("isMultConf", false);
        intent.putExtra("confNumber", sipNum);
        startActivityForResult(intent, OPERATE_MEETING_CODE);
    }

    /**
     * 显示继续登陆提示框（该弹出框展示时多为当前其他设备已经登陆，该设备登陆后对端设备该需要做重新登陆）
     */
    public void showGoOnLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(EampWebActivity.this);
        builder.setMessage("当前帐号已经登录，是否强制登录？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The confirm button retries with AuthAgentNative.login, not loginMS90; its
                // outcome comes back through onLoginResult again.
                AuthAgentNative.login(meetingUserName, meetingPassword);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Posted to the UI thread because dialogs, toasts and the next screen need it. Connection
     * opens the meeting screen, each failure status closes progress with its own toast, and
     * unknown statuses are ignored.
     */
    @Override
    public void onCallStatus(final int nCallStatus, int extra, final String szNumber) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.e("登录？", "status----" + nCallStatus);
                switch (nCallStatus) {
                    case Constants.STATUS_CONF_CONNECTED:
                        //会议连接成功
                        closeProgress();
                        String confID = "";
                        // Extracts the text between "sip:" and "@": "sip:8001@host" gives start
                        // index 0 + 4 = 4 and yields "8001". A number without "sip" leaves confID
                        // empty.
                        if (szNumber.contains("sip")) {
                            confID = szNumber.substring(szNumber.indexOf("sip:") + 4, szNumber.indexOf("@"));
                        }
                        showMainPage(confID);
                        break;
                    case Constants.STATUS_CONF_TIME_OUT:
                        closeProgress();
                        Toast.makeText(EampWebActivity.this, "呼叫超时", Toast.LENGTH_SHORT).show();
                        break;
                    case Constants.STATUS_CONF_BUSY:
                        closeProgress();
                        Toast.makeText(EampWebActivity.this, "远端忙", Toast.LENGTH_SHORT).show();
                        break;
                    case Constants.STATUS_CONF_NO_REACHABLE:
                        closeProgress();
                        Toast.makeText(EampWebActivity.this, "远端不可达", Toast.LENGTH_SHORT).show();
                        break;
                    case Constants.STATUS_CONF_ROUTE_FAILED:
                        closeProgress();
                        Toast.makeText(EampWebActivity.this, "呼叫失败", Toast.LENGTH_SHORT).show();
                        break;
                    // Status 5 turns off multi-meeting mode and leaves the dialog and screen
                    // unchanged.
                    case 5:
                        SDKManagerNative.setMultiMeeting(false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 来电提示框
     */
    public void showComingCallDialog(int callType, final String remoteNumber) {
        // Offers to accept or reject the call from remoteNumber; accepting passes 1 as the second
        // argument to acceptCall.
        AlertDialog.Builder builder = new AlertDialog.Builder(EampWebActivity.this);
        builder.setMessage("收到一个号码为" + remoteNumber + "的来电，是否接听？");
        builder.setTitle("提示");
        builder.setPositiveButton("接听", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CallAgentNative.acceptCall(remoteNumber, 1);
            }
        });
        builder.setNegativeButton("挂断", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CallAgentNative.rejectCall(remoteNumber);
            }
        });
        builder.create().show();
    }

    @Override
    public void onLogOutResult(int nResult) {

    }

    /**
     * Posted to the UI thread because the incoming-call prompt is a dialog.
     */
    @Override
    public void onIncomingCall(final int nCallType, final String szNumber, String szSIPID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showComingCallDialog(nCallType, szNumber);
            }
        });
    }

    /**
     * Call status values that onCallStatus compares nCallStatus against.
     */
    private class Constants {
        //会议状态号码
        public static final int STATUS_CONF_CONNECTED = 3;      //会议已经连接
        public static final int STATUS_CONF_TIME_OUT = 6;       //会议呼叫超时
        public static final int STATUS_CONF_BUSY = 4;           //会议对端忙
        public static final int STATUS_CONF_NO_REACHABLE = 7;   //会议对端不可达
        public static final int STATUS_CONF_ROUTE_FAILED = 8;   //会议呼叫失败
    }

    //获取视频权限
    private void getPermission() {
        // Camera and microphone must both be granted before loginVideo runs; a denial shows a
        // toast and no login is attempted.
        AndPermission.with(this)
                .permission(Permission.CAMERA, Permission.MICROPHONE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        loginVideo();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        ToastManager.getInstance(EampWebActivity.this).showToast("未获取到照相机和录音权限权限,请去设置里面授予！");
                    }
                }).start();
    }

    /**
     * Points the license server at the host and port stored by and_oc_start_meeting, then logs in;
     * Integer.valueOf throws if the port text is not a whole number. The result arrives in
     * onLoginResult.
     */
    private void loginVideo() {
        if (MeetingUtil.isInit()) {
            ServerInfoNative.setLicenseServerAddress(meetingUrl);
            ServerInfoNative.setLicenseServerPort(Integer.valueOf(meetingPort));
            AuthAgentNative.loginMS90(meetingUserName, meetingPassword);
        }
    }

    /**
     * Builds a word listener that sends each current word to jsRecordCallBack. One backData map is
     * reused, so each reply overwrites "text"; the other two callbacks do nothing.
     */
    private WordCallBack RecordCallBack() {
        Map<String, Object> backData = new HashMap<>();
        WordCallBack wordCallBack = new WordCallBack() {
            @Override
            public void currentWord(CharSequence text) {
                backData.put("text", text.toString());
                jsAbilityActionSuccess2WebView(jsRecordCallBack, "语音转换成功", backData);
            }

            @Override
            public void allWord(CharSequence text) {

            }

            @Override
            public void forNowWord(CharSequence text) {

            }
        };

        return wordCallBack;
    }

    /**
     * 分享所需bitmap处理
     *
     * @param url
     */
    private void shareGetBitmap(final int type, String url, final String shareUrl, final String desc, final String title) {
        // A blank image URL falls back to the default logo. Glide loads a 100 x 100 center-cropped
        // bitmap, and shareWithBitmap runs only on success; on failure the progress dialog closes
        // and nothing is shared.
        if (StrUtils.isBlank(url)) {
            url = "http://portal.example/app/images/logo.jpg";
        }
        showProgress("分享准备中...");
        Glide.with(this).load(url).asBitmap().centerCrop().into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                closeProgress();
                shareWithBitmap(resource, shareUrl, type, desc, title);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                closeProgress();
            }
        });
    }

    /**
     * 分享实现
     *
     * @param bitmap
     * @param shareUrl
     * @param type
     * @param desc
     */
    private void shareWithBitmap(Bitmap bitmap, String shareUrl, int type, String desc, String title) {
        // type is the clicked dialog index: 0 and 1 pass it to shareToWeixin to choose the target,
        // 3 uses shareToWeiBo, and other values do nothing.
        if (type == 0 || type == 1) {
            //微信好友或者朋友圈
            webViewFun.shareToWeixin(shareUrl, type, desc, title, bitmap);
        } else if (type == 3) {
            //微博
            webViewFun.shareToWeiBo(shareUrl, desc, title, bitmap);
        }
    }

    /**
     * 复制链接
     *
     * @param url
     */
    private void copy(String url) {
        // Puts the URL on the clipboard as plain text; any exception while copying leads to the
        // failure toast instead of the success one.
        boolean copied = false;
        try {
            ClipboardManager myClipboard;
            myClipboard = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
            ClipData myClip;
            String text = url;
            myClip = ClipData.newPlainText("Label", text);
            myClipboard.setPrimaryClip(myClip);
            copied = true;
        } catch (Exception e) {
        }
        if (copied) {
            ToastManager.getInstance(this).showToast("已复制链接到剪切板");
        } else {
            ToastManager.getInstance(this).showToast("复制链接到剪切板失败");
        }
    }

    /**
     * Listeners come off whenever the activity leaves the foreground, so meeting events that
     * happen while VideoCallActivity is on top are not handled here; onResume adds them back.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //音视频通话取消监听
        if (MeetingUtil.isInit()) {
            EventCenterNotifier.removeListener(EventCenterNotifier.ILoginResultListener.class, this);
            EventCenterNotifier.removeListener(EventCenterNotifier.ILogOutResultListener.class, this);
            EventCenterNotifier.removeListener(EventCenterNotifier.ICallStatusListener.class, this);
            EventCenterNotifier.removeListener(EventCenterNotifier.IIncomingCallListener.class, this);
        }
    }

    /**
     * Stops speech, logs out of the meeting server, destroys the location client and unregisters
     * the receiver added in onCreate, then tears down the WebView and sets it to null so later JS
     * replies are skipped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTTsChontrol != null) {
            mTTsChontrol.stop();
        }
        if (mAstControl != null) {
            mAstControl.stop();
        }
        if (mTTsChontrolOnline != null) {
            mTTsChontrolOnline.onDestroy();
        }
        if (MeetingUtil.isInit()) {
            AuthAgentNative.logout();//退出会议登录
        }
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        unregisterReceiver(broadcastReceiver);
        webView.stopLoading();
        // Scripts are disabled and history cleared before destroy, so no page code runs while the
        // view is torn down.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.clearView();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    // 撤消图片
    @Override
    public void takeCancel() {
        // Cancel and failure both answer jsTakePhotoCallback with a failure reply, so the page
        // always hears back from an unsuccessful pick.
        LogUtil.i("", "cancel");
        jsAbilityActionFail2WebView(jsTakePhotoCallback, "选择图片取消！");
    }

    // 拍照失败
    @Override
    public void takeFail(TResult result, String msg) {
        LogUtil.i("", "takeFail:" + msg);
        jsAbilityActionFail2WebView(jsTakePhotoCallback, "选择图片失败！");
    }

    // 拍照成功回调
    @Override
    public void takeSuccess(TResult result) {
        // Collects each image's compressed path and uploads them together under "files". Progress
        // is shown through mHandler, and the result becomes the upload OK or FAIL message,
        // carrying the server data map, or an empty string when it is null.
        ArrayList<TImage> listImg = result.getImages();
        List<String> filesPathList = new ArrayList<>();
        for (TImage item : listImg) {
            filesPathList.add(item.getCompressPath());
        }
        Map<String, Object> uploadData = new HashMap<>();
        uploadData.put("files", filesPathList);
        Message message = Message.obtain();
        message.what = MSG_JS_SHOWPROGRESS_BAR_DIALOG;
        message.obj = "文件上传中...";
        mHandler.sendMessage(message);
        RestFileEngine.upLoadFiles(uploadData, new RestFileEngine.ReqProgressCallBack() {
            @Override
            public void onProgress(long total, long current) {
                LogUtil.i("", "serverCallback:total" + total);
            }
        }, new ServerCallback() {
            @Override
            public boolean serverCallback(String url, Map<String, Object> rData, boolean isSuccess, int code, String errorMsg, Map<String, Object> exData) {
                Message message = Message.obtain();
                message.what = isSuccess ? MSG_JS_TAKEPHOTO_UPLOAD_OK : MSG_JS_TAKEPHOTO_UPLOAD_FAIL;
                message.obj = rData == null ? "" : rData;
                mHandler.sendMessage(message);
                return false;
            }
        });
    }

    /***
     * JS调用此方法,调用本地失败结果返回给web
     * @param callBackMethod
     * @param errCode
     */
    private void jsAbilityActionFail2WebView(final String callBackMethod, final String errCode) {
        // Builds {msgChannelId, success "1", desc} and runs callBackMethod with it as JSON via a
        // javascript: URL. For a callback name onScan whose stored channel is "7", the call is
        // onScan({"msgChannelId":"7","success":"1","desc":...}), with keys in HashMap order.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> returnBack = new HashMap<>();
                returnBack.put("msgChannelId", StrUtils.o2s(callbackChannelMap.get(callBackMethod)));
                returnBack.put("success", "1");
                returnBack.put("desc", errCode);
                String backMessage = callBackMethod + "(" + gson.toJson(returnBack) + ")";
                if (webView != null) {
                    webView.loadUrl("javascript:" + backMessage);
                }
            }
        });
    }

    /***
     * JS调用此方法,调用本地成功结果返回给web
     * @param callBackMethod
     */
    private void jsAbilityActionSuccess2WebView(final String callBackMethod, final String respMsg, final Map rData) {
        // Same envelope as the failure helper but with success "0" and the result map under
        // "data"; it runs on the UI thread because loadUrl must be called there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> returnBack = new HashMap<>();
                returnBack.put("msgChannelId", StrUtils.o2s(callbackChannelMap.get(callBackMethod)));
                returnBack.put("success", "0");
                returnBack.put("desc", respMsg);
                returnBack.put("data", rData);
                String backMessage = callBackMethod + "(" + gson.toJson(returnBack) + ")";
                if (webView != null) {
                    webView.loadUrl("javascript:" + backMessage);
                }
            }
        });
    }

    /**
     * PermissionManager interprets the user's answer, and handlePermissionsResult decides whether
     * the saved invokeParam can go ahead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * Called by the TakePhoto proxy before each of its methods. When the permission is still
     * pending (WAIT), the call is saved so onRequestPermissionsResult can resume it.
     */
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        //等待授权时保存调用参数
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * 选择图片来源：1拍照，2本地相册，其他两者都可
     */
    private void showTakePhoteDialog(final String type) {
        // type "1" shows camera only, "2" gallery only, and anything else both with camera first.
        // With one button, index 0 is that button; with two, 0 is camera and 1 is gallery.
        // Cancelling sends a failure to jsTakePhotoCallback, and outside taps do not dismiss the
        // sheet.
        ActionSheet.Builder builder = ActionSheet.createBuilder(this, getSupportFragmentManager());
        builder.setCancelButtonTitle("取消");
        if ("1".equals(type)) {
            builder.setOtherButtonTitles("拍照");
        } else if ("2".equals(type)) {
            builder.setOtherButtonTitles("本地相册");
        } else {
            builder.setOtherButtonTitles("拍照", "本地相册");
        }
        builder.setCancelableOnTouchOutside(false);
        builder.setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                if (isCancel) {
                    jsAbilityActionFail2WebView(jsTakePhotoCallback, "选择图片取消！");
                }
            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                if (index == 0) {
                    if ("1".equals(type)) {
                        takePhoteFromCamrea();
                    } else if ("2".equals(type)) {
                        getTakePhoto().onPickFromGallery();
                    } else {
                        takePhoteFromCamrea();
                    }
                } else {
                    getTakePhoto().onPickFromGallery();
                }
            }
        });
        builder.show();
    }

    //拍照
    private void takePhoteFromCamrea() {
        // The target file goes under EAMP/Camera in external storage and is named by the current
        // millis. From API 24 a FileProvider content URI with authority package name plus
        // ".fileprovider" is used, because file URIs cannot be passed to other apps there; older
        // versions use the file URI.
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/EAMP/Camera/";
        File file = new File(dir + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        getTakePhoto().onPickFromCapture(imageUri);
    }

    /**
     * Saves TakePhoto state so a capture in progress survives activity recreation;
     * getTakePhoto().onCreate restores it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Repositions and refreshes the recording button, sends the page's resumefun code to
     * nativeCustomToolbar each time the activity returns, and registers the meeting listeners that
     * onPause removes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mDragView != null) {
            mDragView.moveToPosition();
            mDragView.onResume();
        }
        if (barAbiliyFunMap != null && !StrUtils.isBlank(barAbiliyFunMap.get("resumefun"))) {
            String code = barAbiliyFunMap.get("resumefun");
            Map<String, String> callBackMap = new HashMap<>();
            callBackMap.put("code", code);
            jsAbilityActionSuccess2WebView("nativeCustomToolbar", "标题栏操作成功", callBackMap);
        }
        //音视频通话添加监听
        if (MeetingUtil.isInit()) {
            EventCenterNotifier.addListener(EventCenterNotifier.ILoginResultListener.class, this);
            EventCenterNotifier.addListener(EventCenterNotifier.ILogOutResultListener.class, this);
            EventCenterNotifier.addListener(EventCenterNotifier.ICallStatusListener.class, this);
            EventCenterNotifier.addListener(EventCenterNotifier.IIncomingCallListener.class, this);
        }
    }

    /**
     * The voice page keeps the recording button hidden whatever visibility is requested; elsewhere
     * the requested value is applied.
     */
    @Override
    public void isFlowVisible(int visibility) {
        if (mDragView != null) {
            if (url4Load.contains("https://voice.example")) {
                mDragView.setVisibility(View.GONE);
            } else {
                mDragView.setVisibility(visibility);
            }
        }
    }

    /**
     * Methods callable from page scripts. They run off the main thread, so UI work goes through
     * runOnUiThread or mHandler; most store the callback name and msgChannelId before starting
     * work so the reply can find them.
     */
    protected class JsToJava {

        /**
         * 动态获取定位权限（定位不耗电、准，合理使用）
         **/
        @JavascriptInterface
        public void and_oc_getLocation(String json) {
            // callback and msgChannelId are cast directly to String, so the JSON must carry them
            // as strings. Granted permission starts a single fix answered by the listener from
            // initLocation; denial answers failure.
            Map locationMap = new Gson().fromJson(json, Map.class);
            String callback = (String) locationMap.get("callback");
            jsLocationCallBack = callback;
            callbackChannelMap.put(jsLocationCallBack, (String) locationMap.get("msgChannelId"));
            AndPermission.with(EampWebActivity.this)
                    .permission(Permission.LOCATION)
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                            //定位权限已获取
                            startLocation();
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            //获取定位权限失败
                            jsAbilityActionFail2WebView(jsLocationCallBack, "未获取到权限");
                        }
                    })
                    .start();
        }

        //选择相片
        @JavascriptInterface
        public void and_oc_takephoto(final String json) {
            // data.type picks the photo source for the action sheet, which must be shown on the UI
            // thread; the result arrives through takeSuccess, takeFail or takeCancel.
            Map map = gson.fromJson(json, Map.class);
            Map data = new HashMap();
            if (map.get("data") != null && (map.get("data") instanceof Map)) {
                data.putAll((Map) map.get("data"));
            }
            final String type = StrUtils.o2s(data.get("type"));
            String callback = StrUtils.o2s(map.get("callback"));
            jsTakePhotoCallback = callback;
            callbackChannelMap.put(jsTakePhotoCallback, StrUtils.o2s(map.get("msgChannelId")));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTakePhoteDialog(type);
                }
            });
        }

        //预览pdf
        @JavascriptInterface
        public void and_oc_pdf_preview(String paramString) {
            // Opens the PDF viewer with title and pdfUrl; nothing is sent back to the page.
            Map map = gson.fromJson(paramString, Map.class);
            Intent intent = new Intent(EampWebActivity.this, PDFViewerActivity.class);
            intent.putExtra("title", StrUtils.o2s(map.get("title")));
            intent.putExtra("pdfUrl", StrUtils.o2s(map.get("pdfUrl")));
            startActivity(intent);
        }

        //@js call，初始化标题栏
        @JavascriptInterface
        public void and_oc_baronload(String object) {
            // Passed to mHandler so JSON parsing and toolbar changes run on the main thread.
            Message message = Message.obtain();
            message.what = MSG_JS_ABILITY_INIT_BAR;
            message.obj = object;
            mHandler.sendMessage(message);
        }

        //@js call，initActionButton
        @JavascriptInterface
        public void and_oc_actionbutton(String object) {
            Message message = Message.obtain();
            message.what = MSG_JS_ABILITY_INIT_ACTIONBUTON;
            message.obj = object;
            mHandler.sendMessage(message);
        }

        //@js call，清缓存后重新加载当前页
        @JavascriptInterface
        public void and_oc_refreshUrl() {
            // Clears the cache and form data, then loads the current history entry's URL, so the
            // page is fetched again without cached copies.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.clearCache(true);
                    webView.clearFormData();
                    WebBackForwardList webBackForwardList = webView.copyBackForwardList();
                    if (webBackForwardList != null && webBackForwardList.getCurrentItem() != null) {
                        webView.loadUrl(webBackForwardList.getCurrentItem().getUrl());
                    }
                }
            });
        }

        //@js call，h5获取用户信息
        @JavascriptInterface
        public void and_oc_userInfo(final String paramStr) {
            // Built on the UI thread because webView.getUrl must be read there. Token values are
            // added only for app asset pages or pages under the gateway URI. Roles and detail are
            // parsed from stored JSON in one try block, so a roles parse error also skips detail,
            // but the reply is still sent.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Map map = gson.fromJson(paramStr, Map.class);
                    jsGetUserInfoCallBack = StrUtils.o2s(map.get("callback"));
                    callbackChannelMap.put(jsGetUserInfoCallBack, StrUtils.o2s(map.get("msgChannelId")));
                    LoginUser loginUser = LoginUserHelper.getLoginUser(DE.getUserId());
                    Map resultData = new HashMap();
                    resultData.put("userId", DE.getUserId());
                    resultData.put("userName", loginUser != null ? loginUser.getUserName() : "");
                    String pageUrl = webView.getUrl();
                    if (pageUrl != null && (pageUrl.startsWith("file:///android_asset/") || pageUrl.startsWith(NetLibConfig.GATEWAY_URI + "/"))) {
                        resultData.put("C2AT", DE.getGlobalVar("C2_ACCESS_TOKEN"));
                        resultData.put("C2RT", DE.getGlobalVar("C2_REFRESH_TOKEN"));
                        resultData.put("C2ST", DE.getGlobalVar("SSO_TOKEN"));
                    }
                    resultData.put("categoryId", DE.getGlobalVar("categoryId"));
                    resultData.put("dbsRole", DE.getGlobalVar("dbsRole"));
                    resultData.put("headImg", loginUser != null ? loginUser.getHeadImg() : "");
                    String userRole = DE.getGlobalVar("SP_UERER_ROLES", DE.getUserId());//角色
                    try {
                        if (!StrUtils.isBlank(userRole)) {
                            resultData.put("roles", gson.fromJson(userRole, Map.class));
                        }
                        String userDetail = DE.getGlobalVar("SP_UERER_DETAIL", DE.getUserId());//用户详情
                        if (!StrUtils.isBlank(userDetail)) {
                            resultData.put("detail", gson.fromJson(userDetail, Map.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    jsAbilityActionSuccess2WebView(jsGetUserInfoCallBack, "获取用户信息成功", resultData);
                }
            });
        }

        //@js call，h5刷新C2Token
        @JavascriptInterface
        public void and_oc_refreshC2Token(final String paramStr) {
            // Starts a token refresh and shows a toast; no reply is sent. The receiver registered
            // in onCreate reapplies cookies and reloads the page when the refresh-OK broadcast
            // arrives.
            TokenHelper.getInstance().loginRefreshToken(null);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastManager.getInstance(EampWebActivity.this).showToast("刷新凭证...");
                }
            });
        }

        /**
         * A null parse result is ignored. The camera permission request runs on the UI thread;
         * granting opens the scanner under SCAN_REQUEST_CODE, and denial shows a toast with no
         * reply.
         */
        @JavascriptInterface
        public void and_oc_scan(String jsonStr) {
            Map map = new Gson().fromJson(jsonStr, Map.class);
            if (map != null) {
                jsScanCallBack = StrUtils.o2s(map.get("callback"));
                callbackChannelMap.put(jsScanCallBack, StrUtils.o2s(map.get("msgChannelId")));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AndPermission.with(EampWebActivity.this)
                                .permission(Manifest.permission.CAMERA)
                                .callback(new PermissionListener() {
                                    @Override
                                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                                        //跳扫码页面
                                        Intent intent = new Intent(EampWebActivity.this, CaptureActivity.class);
                                        EampWebActivity.this.startActivityForResult(intent, SCAN_REQUEST_CODE);
                                    }

                                    @Override
                                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                        ToastManager.getInstance(EampWebActivity.this).showToast("未获取摄像头权限,请到设置里面授予");
                                    }
                                }).start();
                    }
                });
            }
        }

        //@js call，savePhoto
        @JavascriptInterface
        public void and_oc_savePhoto(String json) {
            // url and imageDataStr are independent, so either or both may be saved, each on its
            // own thread because fetching and decoding block. The page gets no reply either way.
            Map map = gson.fromJson(json, Map.class);
            final String url = StrUtils.o2s(map.get("url"));//新闻图片 自动保存到相册
            final String base64 = StrUtils.o2s(map.get("imageDataStr"));//base64图片

            AndPermission.with(EampWebActivity.this)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                            if (!TextUtils.isEmpty(url)) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        webViewFun.getGlideCachePic(url);
                                    }
                                }).start();
                            }
                            if (!TextUtils.isEmpty(base64)) {
                                //用base64方法保存图片
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            webViewFun.decoderBase64File(base64);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            ToastManager.getInstance(EampWebActivity.this).showToast("未获取文件存储权限,请到设置里面授予");
                        }
                    }).start();
        }

        //不是用于返回的回调，用于自定义返回按钮,默认是先回退web
        @JavascriptInterface
        public void and_oc_goBack(String backParams) {//{"type":"0"}
            // type "0" goes back in web history first and clears the codes of the page being left,
            // closing only when no history remains. Any other type, or a null parse result,
            // notifies jsBackCallBack and closes at once.
            final Map backData = gson.fromJson(backParams, Map.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (backData != null && "0".equals(backData.get("type"))) {
                        if (webView.canGoBack()) {
                            //不采用默认处理方式,走先后退
                            webView.goBack();
                            if (barAbiliyFunMap != null) {
                                barAbiliyFunMap.clear();
                            }
                        } else {
                            jsAbilityActionSuccess2WebView(jsBackCallBack, "页面关闭", new LinkedHashMap<String, String>());
                            finish();
                        }
                    } else {
                        //走默认关闭界面处理方式
                        jsAbilityActionSuccess2WebView(jsBackCallBack, "页面关闭", new LinkedHashMap<String, String>());
                        finish();
                    }

                }
            });
        }

        //设置返回回调
        @JavascriptInterface
        public void and_oc_back(String backParams) {
            // Only registers the close callback; every path that finishes the page through back
            // handling sends it "页面关闭".
            Map map = gson.fromJson(backParams, Map.class);
            jsBackCallBack = StrUtils.o2s(map.get("callback"));
            callbackChannelMap.put(jsBackCallBack, StrUtils.o2s(map.get("msgChannelId")));
        }

        //跳转首页
        @JavascriptInterface
        public void and_oc_jumpHome(String paramString) {
            // Opens MainActivity with the tab index from the JSON converted by StrUtils.o2i.
            Map map = gson.fromJson(paramString, Map.class);
            int tab = StrUtils.o2i(map.get("tab"));
            Intent backintent = new Intent(EampWebActivity.this, MainActivity.class);
            backintent.putExtra("tab", tab);
            startActivity(backintent);
        }

        //弹出联系人和会话列表
        @JavascriptInterface
        public void and_oc_jumpContactSession(String paramString) {
            Intent intent = new Intent(EampWebActivity.this, ContactSessionActivity.class);
            startActivity(intent);
        }

        //js自定义操作，缓存是全局不区分用户的，即不同用户之间会混淆
        @JavascriptInterface
        public void and_oc_cacheOption(String paramString) {
            // The eampWebConfig preference file is shared by all users. opt 0 stores text under
            // name with no reply; any other opt answers with the stored text, or an empty string
            // if none.
            Map map = gson.fromJson(paramString, Map.class);
            Map options = new HashMap();
            if (map.get("data") != null && (map.get("data") instanceof Map)) {
                options.putAll((Map) map.get("data"));
            }
            jsCacheOptionCallBack = StrUtils.o2s(map.get("callback"));
            callbackChannelMap.put(jsCacheOptionCallBack, StrUtils.o2s(map.get("msgChannelId")));
            if (StrUtils.o2i(options.get("opt")) == 0) {//0设置，非0获取
                SPUtils.put(EampWebActivity.this, "eampWebConfig", StrUtils.o2s(options.get("name")), StrUtils.o2s(options.get("text")));
            } else {
                Map returnMap = new HashMap();
                returnMap.put("text", SPUtils.get(EampWebActivity.this, "eampWebConfig", StrUtils.o2s(options.get("name")), ""));
                jsAbilityActionSuccess2WebView(jsCacheOptionCallBack, "获取数据成功", returnMap);
            }
        }

        //js自定义操作，新闻消息
        @JavascriptInterface
        public void and_oc_news_cache_option(String paramString) {
            // Read marks are stored per user as one JSON object under the user id in infoNewsRead.
            // opt 0 marks key as "1" and saves without a reply, so stored {"a":"1"} plus key b
            // becomes {"a":"1","b":"1"}. Any other opt answers with the whole map.
            Map map = gson.fromJson(paramString, Map.class);
            Map options = new HashMap();
            if (map.get("data") != null && (map.get("data") instanceof Map)) {
                options.putAll((Map) map.get("data"));
            }
            jsCacheOptionCallBack = StrUtils.o2s(map.get("callback"));
            callbackChannelMap.put(jsCacheOptionCallBack, StrUtils.o2s(map.get("msgChannelId")));
            if (StrUtils.o2i(options.get("opt")) == 0) {//0设置，非0获取
                String userid = DE.getUserId();
                String str = getSharedPreferences("infoNewsRead", MODE_PRIVATE).getString(userid, "");
                Map map1 = new HashMap<String, String>();
                if (!TextUtils.isEmpty(str)) {
                    map1 = JSON.parseObject(str, Map.class);
                }
                map1.put(StrUtils.o2s(options.get("key")), "1");
                getSharedPreferences("infoNewsRead", MODE_PRIVATE).edit().putString(userid, JSON.toJSONString(map1)).apply();

            } else {
                String userid = DE.getUserId();
                String str = getSharedPreferences("infoNewsRead", MODE_PRIVATE).getString(userid, "");
                Map map1 = new HashMap<String, String>();
                if (!TextUtils.isEmpty(str)) {
                    map1 = JSON.parseObject(str, Map.class);
                }

                jsAbilityActionSuccess2WebView(jsCacheOptionCallBack, "获取数据成功", map1);
            }
        }

        //打开新的网页
        @JavascriptInterface
        public void and_oc_open_webview(String paramString) {
            // isOnlyShare opens InformationOutWebViewActivity; otherwise a new instance of this
            // activity, each given the title and url.
            Map map = gson.fromJson(paramString, Map.class);
            Intent intent;
            if (StrUtils.o2b(map.get("isOnlyShare"))) {
                intent = new Intent(EampWebActivity.this, InformationOutWebViewActivity.class);
            } else {
                intent = new Intent(EampWebActivity.this, EampWebActivity.class);
            }
            intent.putExtra("title", StrUtils.o2s(map.get("title")));
            intent.putExtra("url", StrUtils.o2s(map.get("url")));
            startActivity(intent);
        }

        /**
         * 打开外链新闻详情
         *
         * @param paramString
         */
        @JavascriptInterface
        public void and_oc_open_outlink(String paramString) {
            // A blank title becomes the default title. The intent carries both plain extras and a
            // news bean marked as an external link, so the detail screen gets the same data in
            // both forms.
            final Map paramMap = gson.fromJson(paramString, Map.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(EampWebActivity.this, InformationWebViewActivity.class);
                    String title = StrUtils.isBlank(paramMap.get("title")) ? "详情" : StrUtils.o2s(paramMap.get("title"));
                    intent.putExtra("title", title);
                    intent.putExtra("infoId", StrUtils.o2s(paramMap.get("infoId")));
                    intent.putExtra("url", StrUtils.o2s(paramMap.get("url")));
                    intent.putExtra("type", "info");
                    HomeNewsBean.DataBean dataBean = new HomeNewsBean.DataBean();
                    dataBean.setTitle(title);
                    dataBean.setDocumentId(StrUtils.o2s(paramMap.get("infoId")));
                    dataBean.setType(0.0);
                    dataBean.setDetailUrl(StrUtils.o2s(paramMap.get("url")));
                    dataBean.setContent(StrUtils.o2s(paramMap.get("content")));
                    dataBean.setDoctype(1.0);//新闻类型1代表外链
                    intent.putExtra("newsBean", dataBean);
                    startActivity(intent);
                }
            });

        }

        /**
         * 打开微应用
         *
         * @param paramString
         */
        @JavascriptInterface
        public void and_oc_open_micro_app(String paramString) {
            // A non-blank uri marks the app as local. The jump gets !isLocal and the uri when
            // local or the url otherwise; the two call sites below pick the same value. An app
            // missing from the local table is fetched first, stored, and opened from the server
            // callback.
            final Map map = gson.fromJson(paramString, Map.class);
            final String code = StrUtils.o2s(map.get("code"));
            final String uri = StrUtils.o2s(map.get("uri"));
            final String url = StrUtils.o2s(map.get("url"));
            final boolean isLocal = !StrUtils.isBlank(uri);

            //从本地查询是否有这个应用，如果查不到，就去调用后台接口更新到本地，再从本地取出
            if (PublicAccountHelper.getPublicByCode(code) == null) {
                Map paramsMap = new HashMap();
                paramsMap.put("type", "app");
                ServerCallback callback = new ServerCallback() {
                    @Override
                    public boolean serverCallback(String requestUrl, Map<String, Object> rData, boolean isSuccess, int resultCode, String errorMsg, Map<String, Object> exData) {
                        // Only a successful response whose data is a non-empty list updates the
                        // table and opens the app; every other case shows the network toast.
                        if (isSuccess && rData != null && rData.get("data") != null && (rData.get("data") instanceof List)) {
                            List data = (List) rData.get("data");
                            //如果没有数据，就请求失败处理
                            if (data != null && data.size() > 0) {
                                //更新本地数据
                                PublicAccountHelper.updataDBwithSQLiteStatement(data);

                                PubJumpUtils.jumpToPublicAccount(EampWebActivity.this, !isLocal, code, isLocal ? uri : url);
                            } else {
                                ToastManager.getInstance(EampWebActivity.this).showToast("请检查网络稍后再试");
                            }
                        } else {
                            ToastManager.getInstance(EampWebActivity.this).showToast("请检查网络稍后再试");
                        }
                        return false;
                    }
                };
                ServerEngine.serverCallRest("GET", "/app/v1/apps", paramsMap, null, callback);
                //如果查到了，直接跳转
            } else {

                PubJumpUtils.jumpToPublicAccount(EampWebActivity.this, !isLocal, code, !isLocal ? url : uri);
            }

        }

        /**
         * 刷新本地应用列表
         *
         * @param
         */
        @JavascriptInterface
        public void and_oc_refreshLocalApps(final String paramString) {
            // Same fetch as and_oc_open_micro_app, but it only refreshes the local table and sends
            // no reply.
            Map paramsMap = new HashMap();
            paramsMap.put("type", "app");
            ServerCallback callback = new ServerCallback() {
                @Override
                public boolean serverCallback(String url, Map<String, Object> rData, boolean isSuccess, int code, String errorMsg, Map<String, Object> exData) {
                    if (isSuccess && rData != null && rData.get("data") != null && (rData.get("data") instanceof List)) {
                        List data = (List) rData.get("data");
                        if (data != null && data.size() > 0) {
                            //更新本地数据
                            PublicAccountHelper.updataDBwithSQLiteStatement(data);
                        }
                    }
                    return false;
                }
            };
            ServerEngine.serverCallRest("GET", "/app/v1/apps", paramsMap, null, callback);

        }

        /**
         * 打开多张图片查看器
         *
         * @param data
         */
        @JavascriptInterface
        public void and_oc_show_multi_images(String data) {
            // Gson gives untyped JSON arrays as ArrayList, which is why the cast works; a missing
            // or non-list imageUrlList opens nothing.
            Map dataMap = gson.fromJson(data, Map.class);
            if (dataMap.get("imageUrlList") != null && (dataMap.get("imageUrlList") instanceof List)) {
                ArrayList<String> imageList = (ArrayList<String>) dataMap.get("imageUrlList");
                Intent intent = new Intent(EampWebActivity.this, ViewImageActivity.class);
                if (dataMap.get("index") != null) {
                    // Gson gives JSON numbers as Double, so index is parsed and truncated: 2.0
                    // becomes 2.
                    intent.putExtra("index", (int) Double.parseDouble(StrUtils.o2s(dataMap.get("index"))));
                }
                intent.putStringArrayListExtra("imageUrlList", imageList);
                startActivity(intent);
            }
        }

        /**
         * 打开politeDialog刷新新闻列表
         */
        @JavascriptInterface
        public void and_oc_open_refresh_dialog() {
            // Creates a GifProgressDialog, replacing any earlier reference, and hides the
            // recording button; and_oc_close_refresh_dialog dismisses it and shows the button
            // again.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = new GifProgressDialog(EampWebActivity.this);
                    isFlowVisible(View.GONE);
                }
            });
        }

        /**
         * 关闭politeDialog刷新新闻列表
         */
        @JavascriptInterface
        public void and_oc_close_refresh_dialog() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    isFlowVisible(View.VISIBLE);
                }
            });
        }

        /**
         * 操作固定人员
         */
        @JavascriptInterface
        public void and_oc_operate_fix_user(String data) {
            // Acts only when data.userIds is a list. The callback is stored only in that case, and
            // the reply comes from onActivityResult under OPERATE_FIXUSER_RESULT_CODE.
            Map dataMap = gson.fromJson(data, Map.class);
            Map operateMap = new HashMap();
            if (dataMap.get("data") != null && dataMap.get("data") instanceof Map) {
                operateMap.putAll((Map) dataMap.get("data"));
            }
            if (operateMap.get("userIds") != null && operateMap.get("userIds") instanceof ArrayList) {
                final String title = StrUtils.o2s(operateMap.get("title"));
                final String subtitle = StrUtils.o2s(operateMap.get("subtitle"));
                final ArrayList userIds = (ArrayList) operateMap.get("userIds");
                final String callbackName = StrUtils.o2s(dataMap.get("callback"));
                jsOperateFixedUserCallback = callbackName;
                callbackChannelMap.put(jsOperateFixedUserCallback, StrUtils.o2s(dataMap.get("msgChannelId")));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(EampWebActivity.this, DeleteMembersActivity.class);
                        intent.putExtra("title", title);
                        intent.putExtra("subtitle", subtitle);
                        intent.putStringArrayListExtra("userIds", userIds);
                        startActivityForResult(intent, OPERATE_FIXUSER_RESULT_CODE);
                    }
                });
            }
        }

        /**
         * 获取用户设置的字体等级
         */
        @JavascriptInterface
        public void and_oc_get_text_lv(final String paramStr) {
            // The level comes from the TextFontSize preferences, default 1, and is returned as a
            // string: a stored 3 is sent as "3".
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int lv = (int) SPUtils.get(EampWebActivity.this, "TextFontSize", "lv", 1);
                    Map map = gson.fromJson(paramStr, Map.class);
                    jsGetTextFontLVCallBack = StrUtils.o2s(map.get("callback"));
                    callbackChannelMap.put(jsGetTextFontLVCallBack, StrUtils.o2s(map.get("msgChannelId")));

                    Map callbackData = new HashMap();
                    callbackData.put("lv", lv + "");
                    jsAbilityActionSuccess2WebView(jsGetTextFontLVCallBack, "获取用户设置的字体等级成功", callbackData);
                }
            });
        }

        /**
         * 打开视频会议
         **/
        @JavascriptInterface
        public void and_oc_start_meeting(String data) {
            Map dataMap = gson.fromJson(data, Map.class);
            Map operateMap = new HashMap();
            if (dataMap.get("data") != null && dataMap.get("data") instanceof Map) {
                operateMap.putAll((Map) dataMap.get("data"));
            }
            if (!operateMap.isEmpty()) {
                meetingUrl = StrUtils.o2s(operateMap.get("url")).replace("http://", "");
                meetingPort = StrUtils.o2s(operateMap.get("port"));
                meetingUserName = StrUtils.o2s(operateMap.get("username"));
                meetingPassword = StrUtils.o2s(operateMap.get("password"));
                meetingNo = StrUtils.o2s(operateMap.get("meetingNo"));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ClientAudioManager.setCanOpenAudioDevice(true);//允许打开音频设备
                        showProgress();
                        getPermission();
                    }
                });
            }

        }

        /**
         * 开始文本转语音
         **/
        @JavascriptInterface
        public void and_oc_start_reading(String data) {
            // The callback is registered even when data is empty, but speech starts only when a
            // data map is present. The success and finish callbacks both send a success reply,
            // with opt "start" and "finish".
            Map dataMap = gson.fromJson(data, Map.class);
            Map operateMap = new HashMap();
            int rate = (int) SPUtils.get(EampWebActivity.this, "ReadSetting", "speed", 160);
            if (dataMap.get("data") != null && dataMap.get("data") instanceof Map) {
                operateMap.putAll((Map) dataMap.get("data"));
            }
            jsReadCallBack = (StrUtils.o2s(dataMap.get("callback")));
            callbackChannelMap.put(jsReadCallBack, StrUtils.o2s(dataMap.get("msgChannelId")));
            if (!operateMap.isEmpty()) {
                final String text = StrUtils.o2s(operateMap.get("text"));
                if (mTTsChontrolOnline == null) {
                    mTTsChontrolOnline = new TTSControlOnline(EampWebActivity.this, rate);
                }
                mTTsChontrolOnline.startSpeaking(text, new ReadCallBack() {
                    @Override
                    public void success() {
                        Map map = new HashMap();
                        map.put("opt", "start");
                        jsAbilityActionSuccess2WebView(jsReadCallBack, "语音合成成功", map);
                    }

                    @Override
                    public void fail(String errCode) {
                        jsAbilityActionFail2WebView(jsReadCallBack, "语音合成失败");
                        ToastManager.getInstance(EampWebActivity.this).showToast("语音合成失败");
                    }

                    @Override
                    public void finish() {
                        Map map = new HashMap();
                        map.put("opt", "finish");
                        jsAbilityActionSuccess2WebView(jsReadCallBack, "语音合成成功", map);
                    }
                });
            }
        }

        /**
         * 播放音频
         **/
        @JavascriptInterface
        public void and_oc_audioPlayer(String data) {
            // mTTsChontrol is created here on the bridge thread but started on the UI thread; when
            // playback finishes, the notification is removed through sendDeleteNotification.
            Map dataMap = gson.fromJson(data, Map.class);
            if (!dataMap.isEmpty()) {
                final String path = StrUtils.o2s(dataMap.get("url"));
                final String title = StrUtils.o2s(dataMap.get("title"));
                if (mTTsChontrol == null) {
                    mTTsChontrol = new TTSControl(EampWebActivity.this);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTTsChontrol.startVoice(path, title, new ReadCallBack() {
                            @Override
                            public void success() {

                            }

                            @Override
                            public void fail(String errCode) {

                            }

                            @Override
                            public void finish() {
                                NotificationManager mNotificationManager2 = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                Notificaitons.getInstance().sendDeleteNotification(mNotificationManager2);
                            }
                        });

                    }
                });
            }
        }

        /**
         * 文本转语音暂停服务
         **/
        @JavascriptInterface
        public void and_oc_reading_option(String data) {
            // opt is read from the top level first and falls back to data.opt when that gives 0. 1
            // pauses, 2 resumes, and anything else stops, applied to both the URL player and
            // online speech.
            Map dataMap = gson.fromJson(data, Map.class);
            Map operateMap = new HashMap();
            if (dataMap.get("data") != null && dataMap.get("data") instanceof Map) {
                operateMap.putAll((Map) dataMap.get("data"));
            }
            int optType = StrUtils.o2i(dataMap.get("opt"));
            if (optType == 0 && !operateMap.isEmpty()) {
                optType = StrUtils.o2i(operateMap.get("opt"));
            }
            if (mTTsChontrol != null) {
                if (optType == 1) {
                    mTTsChontrol.pause();
                } else if (optType == 2) {
                    mTTsChontrol.play();
                } else {
                    mTTsChontrol.stop();
                }
            }
            //同时控制在线的文本转语音
            if (mTTsChontrolOnline != null) {
                if (optType == 1) {
                    mTTsChontrolOnline.pauseSpeaking();
                } else if (optType == 2) {
                    mTTsChontrolOnline.resumeSpeaking();
                } else {
                    mTTsChontrolOnline.stopSpeaking();
                }

            }
        }

        @JavascriptInterface
        public void and_oc_record_option(String data) {
            // Recording starts on the drag button only when data is non-empty; each recognised
            // text is sent to jsRecordCallBack as a success reply.
            Map dataMap = gson.fromJson(data, Map.class);
            Map operateMap = new HashMap();
            if (dataMap.get("data") != null && dataMap.get("data") instanceof Map) {
                operateMap.putAll((Map) dataMap.get("data"));
            }
            jsRecordCallBack = (StrUtils.o2s(dataMap.get("callback")));
            callbackChannelMap.put(jsRecordCallBack, StrUtils.o2s(dataMap.get("msgChannelId")));
            if (!operateMap.isEmpty()) {
                if (mDragView != null) {
                    mDragView.startRecord(new DragImageView.OnEndRecordListener() {
                        @Override
                        public void onRecordText(String text) {
                            Map map = new HashMap();
                            map.put("text", text);
                            jsAbilityActionSuccess2WebView(jsRecordCallBack, "语音转换成功", map);
                        }
                    });

                }
            }
        }

        //记录应用自定义数据
        @JavascriptInterface
        public void and_oc_recordNotes(String paramString) {
            // Parsed into a LinkedHashMap so the key order from the page is kept; null input or a
            // null parse result records nothing.
            if (paramString == null) return;
            Map dataMap = gson.fromJson(paramString, new TypeToken<LinkedHashMap<String, Object>>(){
            }.getType());
            if (dataMap == null) return;
            ApplicationTimeUtil.putApplicationCustomBeans(EampWebActivity.this, dataMap);
        }

        //@js call，展示图片
        @JavascriptInterface
        public void and_oc_showImage(final String paramString) {
            // Parsed on the UI thread and opens the image viewer with title and imageUrl; no reply
            // is sent.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Map map = new Gson().fromJson(paramString, Map.class);
                    Intent intent = new Intent();
                    intent.setClass(EampWebActivity.this, ImageShowActivity.class);
                    intent.putExtra("title", StrUtils.o2s(map.get("title")));
                    intent.putExtra("fileUrl", StrUtils.o2s(map.get("imageUrl")));
                    startActivity(intent);
                }
            });
        }

        //@js call，选择地址
        @JavascriptInterface
        public void and_oc_chooseAddress(String paramString) {
            // The picker starts before the callback is stored. This works because the result is
            // delivered through onActivityResult on the main thread, after this method has
            // returned.
            startActivityForResult(new Intent(EampWebActivity.this, NewChooseLocationActivity.class), CHOOSE_LOCATION_RESULT_CODE);
            Map set = new Gson().fromJson(paramString, Map.class);
            String callback = (String) set.get("callback");
            jsChooseAddressCallBack = callback;
            callbackChannelMap.put(jsChooseAddressCallBack, (String) set.get("msgChannelId"));
        }

        //@js call，多文件上传
        @JavascriptInterface
        public void and_oc_uploadMultiFile(String paramString) {
            // Progress is shown through mHandler. uploadFilesFormNav reports with the server
            // message as desc, and the follow-up message closes progress in mHandler's default
            // case.
            Message message = Message.obtain();
            message.what = MSG_JS_SHOWPROGRESS_BAR_DIALOG;
            message.obj = "文件上传中...";
            mHandler.sendMessage(message);
            Map map = gson.fromJson(paramString, Map.class);
            Map data = new HashMap();
            if (map.get("data") != null && (map.get("data") instanceof Map)) {
                data.putAll((Map) map.get("data"));
            }
            final String callback = StrUtils.o2s(map.get("callback"));
            callbackChannelMap.put(callback, StrUtils.o2s(map.get("msgChannelId")));
            webViewFun.uploadFilesFormNav(data, new ServerCallback() {
                @Override
                public boolean serverCallback(String url, Map<String, Object> rData, boolean isSuccess, int code, String errorMsg, Map<String, Object> exData) {
                    if (isSuccess) {
                        jsAbilityActionSuccess2WebView(callback, errorMsg, rData);
                    } else {
                        jsAbilityActionFail2WebView(callback, errorMsg);
                    }
                    mHandler.sendEmptyMessage(isSuccess ? MSG_JS_MULIPHOTO_UPLOAD_OK : MSG_JS_MULIPHOTO_UPLOAD_FAIL);
                    return false;
                }
            });
        }

        //@js call，contactinfo,获取通讯录和会话界面点击用户的信息
        @JavascriptInterface
        public void and_oc_ContactsInfos(String object) {
            // Passed to mHandler, whose contact-info case opens the user screen on the main
            // thread.
            Message message = Message.obtain();
            message.obj = object;
            message.what = MSG_JS_CONTACT_INFO;
            mHandler.sendMessage(message);
        }

        //@js call，分享到微信
        @JavascriptInterface
        public void and_oc_shareToWeiXin(String paramString) {
            // Needs a non-blank title, otherwise nothing happens. The dialog is built on the UI
            // thread, and a request while one is already showing is ignored.
            Map map = gson.fromJson(paramString, Map.class);
            Map data = new HashMap();
            if (map.get("data") != null && (map.get("data") instanceof Map)) {
                data.putAll((Map) map.get("data"));
            }

            final String documentId = StrUtils.o2s(data.get("documentId"));
            jsShareCallBack = StrUtils.o2s(map.get("callback"));
            callbackChannelMap.put(jsShareCallBack, StrUtils.o2s(map.get("msgChannelId")));
            final Map shareData = data;
            if (!StrUtils.isBlank(data.get("title"))) {
                EampWebActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (shareBottomDialog != null && shareBottomDialog.isShowing()) {
                            return;
                        }
                        final String picUrl = StrUtils.o2s(shareData.get("picUrl"));
                        final String title = StrUtils.o2s(shareData.get("title"));
                        final String desc = StrUtils.o2s(shareData.get("desc"));
                        final String shareUrl = StrUtils.o2s(shareData.get("url"));
                        ArrayList customButton = new ArrayList();
                        if (shareData.containsKey("customButton") && (shareData.get("customButton") instanceof ArrayList)) {
                            customButton = (ArrayList) shareData.get("customButton");
                        }
                        final ArrayList finalCustomButton = customButton;
                        final ArrayList<String> strings = new ArrayList<>();//弹出窗依赖的数据
                        strings.addAll(Arrays.asList(titles));
                        final ArrayList<Object> imageList = new ArrayList<>();
                        imageList.addAll(Arrays.asList(images));

                        if (customButton != null && customButton.size() > 0) {
                            for (int i = 0; i < customButton.size(); i++) {
                                // Gson decodes objects inside untyped lists as LinkedTreeMap. Each
                                // custom button adds its fundesc as a label and its iconurl as the
                                // image after the six built-ins.
                                LinkedTreeMap buttonMap = (LinkedTreeMap) customButton.get(i);
                                strings.add(StrUtils.o2s(buttonMap.get("fundesc")));
                                imageList.add(StrUtils.o2s(buttonMap.get("iconurl")));
                            }
                        }

                        shareBottomDialog = new ShareBottomDialog(EampWebActivity.this, strings.toArray(new String[]{}), imageList.toArray());
                        shareBottomDialog.setOnItemClickListener(new ShareBottomDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int i) {
                                Map map = new LinkedHashMap();
                                // Indexes 0 to 5 are built-ins; higher indexes map to
                                // customButton[i - titles.length], so with two custom buttons,
                                // index 7 replies with customButton[1]'s fun.
                                if (i <= 5) {
                                    int resId = 0;
                                    try {
                                        // Built-in images are Integer resource ids whose string
                                        // form parses back. If parsing fails, resId stays 0 and no
                                        // action matches.
                                        resId = Integer.valueOf(StrUtils.o2s(imageList.get(i)));
                                    } catch (Exception e) {

                                    }
                                    if (R.drawable.icon_share_wx_circle == resId || R.drawable.icon_share_wx_friend == resId) {
                                        //微信好友或朋友圈
                                        shareGetBitmap(i, picUrl, shareUrl, desc, title);
                                    } else if (R.drawable.icon_share_tx_friend == resId) {
                                        //QQ好友
                                        webViewFun.shareToQQ(shareUrl, desc, title, picUrl);
                                    } else if (R.drawable.icon_share_copy_url == resId) {
                                        //复制链接
                                        copy(shareUrl);
                                    } else if (R.drawable.icon_share_refresh == resId) {
                                        //刷新
                                        if (webView != null) {
                                            webView.reload();
                                        }
                                    } else if (R.drawable.ic_share_logo == resId) {
                                        //政协云
                                        Intent intent = new Intent(EampWebActivity.this, ShareContactSessionActivity.class);
                                        intent.putExtra("url", shareUrl);
                                        intent.putExtra("title", title);
                                        intent.putExtra("detail", desc);
                                        if (StrUtils.isBlank(picUrl)) {
                                            intent.putExtra("picUrl", "http://portal.example/app/images/logo.jpg");
                                        } else {
                                            intent.putExtra("picUrl", picUrl);
                                        }
                                        startActivity(intent);
                                    }
                                    //分享完之后的处理
                                    map.put("type", i + 1);
                                } else {
                                    // The reply for a custom button carries only its fun value;
                                    // built-ins reply with type i + 1, so index 0 is sent as 1.
                                    map.put("fun", ((LinkedTreeMap) finalCustomButton.get(i - titles.length)).get("fun"));
                                }
                                // Without a registered callback, a share count is posted when a
                                // documentId exists, a transmit request is always sent, and the
                                // page gets no reply.
                                if (TextUtils.isEmpty(jsShareCallBack)) {
                                    //未注册分享回调时上报分享统计
                                    if (!TextUtils.isEmpty(documentId)) {
                                        try {
                                            StringBuilder url = new StringBuilder("/rest/rumsService/addDocAppShareCount");
                                            url.append("?documentId=" + StrUtils.o2i(documentId));
                                            url.append("&type=" + (i + 1));
                                            url.append("&userId=" + DE.getUserId());
                                            // The user name is URL-encoded as UTF-8, a charset
                                            // every Java runtime must support.
                                            url.append("&userRealName=" + URLEncoder.encode(DE.getGlobalVar("userName"), "utf-8"));
                                            ServerEngine.serverCallRest("POST", url.toString(), null, null, null);
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    ServerEngine.serverCallRest("GET", "/yundou/duties/v1/execute/transmit", null, null, null);
                                    return;
                                } else {
                                    //回调分享结果
                                    jsAbilityActionSuccess2WebView(jsShareCallBack, "分享成功", map);
                                }
                            }
                        });
                        shareBottomDialog.show();
                    }
                });
            }
        }

        //@js call，分享到微信 小程序
        @JavascriptInterface
        public void and_oc_shareToWeiXinProgram(String paramString) {
            // The reply depends only on the boolean shareToWXMiniProgram returns for the given id
            // and path.
            Map map = gson.fromJson(paramString, Map.class);
            Map data = new HashMap();
            if (map.get("data") != null && (map.get("data") instanceof Map)) {
                data.putAll((Map) map.get("data"));
            }
            jsShareProgramCallBack = StrUtils.o2s(map.get("callback"));
            callbackChannelMap.put(jsShareProgramCallBack, StrUtils.o2s(map.get("msgChannelId")));
            String id = StrUtils.o2s(data.get("id"));
            String path = StrUtils.o2s(data.get("path"));
            if (webViewFun.shareToWXMiniProgram(id, path)) {
                jsAbilityActionSuccess2WebView(jsShareProgramCallBack, "分享成功", new HashMap<String, Object>());
            } else {
                jsAbilityActionFail2WebView(jsShareProgramCallBack, "分享失败");
            }
        }

        //@js call，chooseContact，选择联系人
        @JavascriptInterface
        public void and_oc_chooseContacts(final String paramStr) {
            // Parsed on the UI thread; webViewFun starts the contact picker with
            // SELECT_CONTACT_REQUEST_CODE, so onActivityResult sends the reply.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Map map = gson.fromJson(paramStr, Map.class);
                    Map data = new HashMap();
                    if (map.get("data") != null && (map.get("data") instanceof Map)) {
                        data.putAll((Map) map.get("data"));
                    }
                    //回调
                    if (map != null) {
                        jsUserChooseCallBack = StrUtils.o2s(map.get("callback"));
                        callbackChannelMap.put(jsUserChooseCallBack, StrUtils.o2s(map.get("msgChannelId")));
                    }

                    webViewFun.chooseContactsFromNav(data, SELECT_CONTACT_REQUEST_CODE);
                }
            });
        }

        /**
         * "0" forces landscape, and any other value, including null, forces portrait.
         */
        @JavascriptInterface
        public void and_oc_screen_orizentation(final String horizen) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ("0".equals(horizen)) {
                        //强制横屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        //默认为竖屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            });
        }

        //@js call，拨打联系人电话
        @JavascriptInterface
        public void and_oc_callPhone(final String phoneNumber) {
            // Dialing goes through webViewFun; nothing is sent back to the page.
            webViewFun.dialPhoneFromNative(phoneNumber);
        }

        //@js call，选择文件
        @JavascriptInterface
        public void and_oc_chooseFile(String paramString) {
            // Accepts any MIME type; the result is uploaded under REQ_REACT_CHOOSE_FILE, subject
            // to the 50M size limit.
            Map map = new Gson().fromJson(paramString, Map.class);
            jsChooseFileCallBack = StrUtils.o2s(map.get("callback"));
            callbackChannelMap.put(jsChooseFileCallBack, StrUtils.o2s(map.get("msgChannelId")));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                    getAlbum.setType("*/*");
                    getAlbum.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(getAlbum, REQ_REACT_CHOOSE_FILE);
                }
            });

        }

        //@js call，选择视频
        @JavascriptInterface
        public void and_oc_chooseVideo(String paramString) {
            // Limited to video types; the chosen file is uploaded under REQ_REACT_CHOOSE_VIDEO and
            // answered through jsChooseVideoCallBack.
            Map map = new Gson().fromJson(paramString, Map.class);
            jsChooseVideoCallBack = StrUtils.o2s(map.get("callback"));
            callbackChannelMap.put(jsChooseVideoCallBack, StrUtils.o2s(map.get("msgChannelId")));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setType("video/*"); // 选择视频
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, REQ_REACT_CHOOSE_VIDEO);
                }
            });

        }

        //@js call，下载文件
        @JavascriptInterface
        public void and_oc_downloadFile(String paramString) {
            // Each call creates a new progress dialog. downloadFile is given mHandler, whose
            // download cases dismiss this dialog and answer jsDownloadCallBack.
            Map map = gson.fromJson(paramString, Map.class);
            Map data = new HashMap();
            if (map.get("data") != null && (map.get("data") instanceof Map)) {
                data.putAll((Map) map.get("data"));
            }
            jsDownloadCallBack = StrUtils.o2s(map.get("callback"));
            callbackChannelMap.put(jsDownloadCallBack, StrUtils.o2s(map.get("msgChannelId")));
            downPorgresDialog = new ProgressDialog(EampWebActivity.this);
            webViewFun.downloadFile(downPorgresDialog, StrUtils.o2s(data.get("fileUrl")), mHandler);
        }

        //@js call，openFile
        @JavascriptInterface
        public void and_oc_openFile(String paramString) {
            // data.file is a local path; the MIME type is taken from its name and FileUtil builds
            // the open intent. Any exception, including a missing file key or no app able to open
            // it, answers failure.
            Map map = gson.fromJson(paramString, Map.class);
            final Map openMap = new HashMap();
            if (map.get("data") != null && (map.get("data") instanceof Map)) {
                openMap.putAll((Map) map.get("data"));
            }
            jsOpenFileCallBack = StrUtils.o2s(map.get("callback"));
            callbackChannelMap.put(jsOpenFileCallBack, StrUtils.o2s(map.get("msgChannelId")));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String type = FileUtil.getMIMEType(openMap.get("file").toString());
                        Intent i = FileUtil.getUriIntent(EampWebActivity.this, type, new File(openMap.get("file").toString()));
                        startActivity(i);
                        jsAbilityActionSuccess2WebView(jsOpenFileCallBack, "打开成功", new HashMap());
                    } catch (Exception e) {
                        e.printStackTrace();
                        jsAbilityActionFail2WebView(jsOpenFileCallBack, "打开失败！");
                    }
                }
            });
        }

        //禁止截屏
        @JavascriptInterface
        public void and_oc_closeScreenShot(String paramString) {
            // FLAG_SECURE blocks screenshots and screen capture of this window until
            // and_oc_openScreenShot clears it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            });
        }

        //允许截屏
        @JavascriptInterface
        public void and_oc_openScreenShot(String paramString) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            });
        }

        //打开会话消息
        @JavascriptInterface
        public void and_oc_openBookMessage(String paramString) {
            // The session and group ids are stored on every call, but the view model fetch runs
            // only if more than 1500 ms have passed since the previous call. The timestamp updates
            // either way, and the session observer in onCreate then opens the detail screen.
            Map map = gson.fromJson(paramString, Map.class);
            mCurrentSessionId = StrUtils.o2s(map.get("sessionId"));
            mGroupChatId = StrUtils.o2s(map.get("groupChatId"));

            long currentTime = System.currentTimeMillis();
            if (Math.abs(currentTime - jsLastClickTime) > 1500) {
                EampWebActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        homeViewModel.fetchMessageSessionLiveData();
                    }
                });
            }
            jsLastClickTime = currentTime;
        }
    }


}
