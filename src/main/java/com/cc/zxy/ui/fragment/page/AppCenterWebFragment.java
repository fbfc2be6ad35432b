/*
 * Hosts the app-center home page, a bundled asset HTML route shown in a WebView, and bridges that
 * page to native code. onCreateView builds the toolbar and add button, then initWv installs the
 * chrome and view clients, exposes JsToJava to scripts as ecloud, sets cookies through WebViewFun
 * and loads url4Load. Page scripts call the JsToJava methods; those that reply store their
 * callback name and msgChannelId in callbackChannelMap and answer through
 * jsAbilityActionSuccess2WebView. The toolbar is shown only while the page is not mBaseUrl,
 * tracked both on navigation and in the back handler. onDestroy detaches the clients and destroys
 * the WebView.
 */
package com.cc.zxy.ui.fragment.page;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.cc.zxy.ui.activity.main.MainActivity;
import com.cc.zxy.ui.activity.webview.EampWebActivity;
import com.cc.zxy.ui.activity.webview.PDFViewerActivity;
import com.cc.zxy.ui.activity.webview.WebViewFun;
import com.cc.zxy.ui.utils.PubJumpUtils;
import com.cc.zxy.ui.utils.SPUtils;
import com.velvavo.eamp.ccppp.R;
import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import core.eamp.cc.base.constant.Constant;
import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.fragment.BasicFragment;
import core.eamp.cc.base.utils.GifProgressDialog;
import core.eamp.cc.base.utils.LogUtil;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.db.dbhelper.LoginUserHelper;
import creator.eamp.cc.contact.db.dbhelper.PublicAccountHelper;
import creator.eamp.cc.contact.db.entity.LoginUser;
import creator.eamp.cc.im.ui.controller.ImageShowActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 大数据应用
 */
public class AppCenterWebFragment extends BasicFragment {

    /**
     * Found in onCreateView and null before it, which is why fetchPublicAccountList and onDestroy
     * check it first.
     */
    private WebView webView;

    /**
     * js 回调方法名 -> 对应的 msgChannelId
     */
    private HashMap<String, String> callbackChannelMap = new HashMap<>();

    /**
     * Stays null until the page first asks to open its refresh dialog; the close request checks
     * for null before dismissing.
     */
    private GifProgressDialog progressDialog;

    /**
     * Paired by index with images, so titles[i] labels images[i]; both hold five entries.
     */
    private String[] titles = {"微信好友", "微信朋友圈", "腾讯QQ", "复制链接", "刷新"};
    private int[] images = {R.drawable.icon_share_wx_friend, R.drawable.icon_share_wx_circle, R.drawable.icon_share_tx_friend, R.drawable.icon_share_copy_url,R.drawable.icon_share_refresh};
    private Toolbar mToolbar;
    /**
     * Home route; whenever the WebView navigates to exactly this URL the toolbar is hidden.
     */
    private String mBaseUrl;
    private RelativeLayout layoutWv;
    /**
     * Starts as the home route, is overwritten with each navigation target in
     * shouldOverrideUrlLoading, and is reset to home by fetchPublicAccountList.
     */
    private String url4Load;
    /**
     * Built in initWv from the hosting activity and this WebView; used here to set cookies before
     * the first load and, statically, to serve local resources.
     */
    private WebViewFun webViewFun;

    /**
     * Shared by the bridge methods and by the reply builder that serialises results for the page.
     */
    private Gson gson = new Gson();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bigdata_web, container, false);
        mToolbar = (Toolbar) rootView.findViewById(core.eamp.cc.db.R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.icon_back_black);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View view) {
                // 若 当前mToolbar URl经渲染跟 mBaseUrl一致 即返回到APPCenter导航页面 需ToolBar 设为不可见
                WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                // Looks at the entry goBack will land on, before going back, so visibility is
                // right as soon as the page changes. Example: history [home, detail] with current
                // index 1 gives item 0, whose URL equals mBaseUrl, so the toolbar is hidden. A
                // null item is also treated as home.
                WebHistoryItem mWebHistoryItem = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1);
                mToolbar.setVisibility(mWebHistoryItem == null || mBaseUrl.equals(mWebHistoryItem.getUrl()) ? View.GONE : View.VISIBLE);
                // Visibility is updated even when there is nothing to go back to; only the
                // navigation itself is guarded.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        // Hidden at start because the first page loaded is mBaseUrl.
        mToolbar.setVisibility(View.GONE);

        rootView.findViewById(R.id.iv_add).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favourites open in a separate activity, so this WebView's history and toolbar
                // state are left untouched.
                Intent intent = new Intent(getContext(), EampWebActivity.class);
                intent.putExtra("url", "file:///android_asset/index.html?/#/portal/favorities");
                startActivity(intent);
            }
        });

        // Both fields get the same route, so the first load counts as home and the toolbar stays
        // hidden.
        url4Load = "file:///android_asset/index.html?/#/portal/home_new";
        mBaseUrl = "file:///android_asset/index.html?/#/portal/home_new";

        // 展示进度条
        if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).contentFragment instanceof AppCenterWebFragment) {
            ((BaseActivity) getActivity()).showProgress();
        }

        layoutWv = rootView.findViewById(R.id.layoutWv);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView = rootView.findViewById(R.id.and_webview);
        // Must run after webView is looked up, since initWv configures and loads it immediately.
        initWv();

        IntentFilter intentFilter = new IntentFilter(Constant.C2_BROADCAST_TOKEN_FAILUER);
        intentFilter.addAction("C2_BROADCAST_TOKEN_REFRESH_OK");

        // Fallback that closes the progress indicator after 1500 ms even if load progress never
        // reaches 100.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                closeProgress();
            }
        }, 1500);

        return rootView;
    }

    /**
     * Configures the WebView in a set order: progress and console handling, the helper, the script
     * bridge, request interception and navigation handling, then cookies and finally the load.
     */
    @SuppressLint("JavascriptInterface")
    private void initWv() {

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                LogUtil.e("", "FKLAG---bigdata-22----" + progress);
                // At 100 the indicator is closed through the activity when it is a BaseActivity,
                // matching where onCreateView showed it; otherwise the fragment's own
                // closeProgress is used.
                if (progress >= 100) {
                    if (getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).closeProgress();
                    } else {
                        closeProgress();
                    }
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogUtil.d("MyApplication", consoleMessage.message());
                // Returning true marks the console message as handled once it has been logged.
                return true;
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
            }
        });

        webViewFun = new WebViewFun(getActivity(), webView);

        // Page scripts reach JsToJava through the global name ecloud; only its
        // @JavascriptInterface methods are callable from the page.
        webView.addJavascriptInterface(new JsToJava(), "ecloud");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // On 3.0 and above the default handling is kept; below it null is returned, which
                // lets the WebView load the URL itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // 3.0 及以上
                    return super.shouldInterceptRequest(view, url);
                } else { // older os
                    return null;
                }

            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                String url = request.getUrl().toString();
                // Offers each request to WebViewFun.getLocalSource first; a non-null response is
                // served in place of the network load, while null falls back to default handling.
                WebResourceResponse resourceResponse = WebViewFun.getLocalSource(getContext(), url);
                if (null == resourceResponse) {
                    return super.shouldInterceptRequest(view, request);
                } else {
                    return resourceResponse;
                }
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                // Records the target and toggles the toolbar: any URL other than mBaseUrl shows
                // it. The super result is returned, so the WebView still performs the load itself.
                url4Load = s;
                if (!mBaseUrl.equals(url4Load)) {
                    mToolbar.setVisibility(View.VISIBLE);
                } else {
                    mToolbar.setVisibility(View.GONE);
                }
                return super.shouldOverrideUrlLoading(view, s);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any SSL error cancels the request instead of continuing the load.
                sslErrorHandler.cancel();
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError error) {
                super.onReceivedError(webView, webResourceRequest, error);
            }

            @Override
            public void onReceivedError(WebView webView, int code, String s, String s1) {
                super.onReceivedError(webView, code, s, s1);
            }
        });
        // Cookies are set for url4Load before loadUrl so the first request already carries them.
        webViewFun.initCookie(url4Load);
        webView.loadUrl(url4Load);
    }

    /**
     * Reloads the home route; before onCreateView has run there is no WebView and the call does
     * nothing. Toolbar visibility is not changed here.
     */
    public void fetchPublicAccountList() {
        if (webView != null) {
            url4Load = "file:///android_asset/index.html?/#/portal/home_new";
            webView.loadUrl(url4Load);
        }
    }

    public void reloadWv() {
        fetchPublicAccountList();
    }


    /**
     * Replies to a page callback on the UI thread by evaluating javascript:callBack(json), where
     * json holds msgChannelId looked up for that callback, success "0", desc and data. Example:
     * callback onUser registered with channel 7 gives a call like
     * javascript:onUser({"msgChannelId":"7","success":"0",...}).
     */
    private void jsAbilityActionSuccess2WebView(String callBack, String msg, Map map) {
        // （当前对应的channel）
        // success 为 "0" 代表成功
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap hashMap = new HashMap();
                hashMap.put("msgChannelId", StrUtils.o2s(callbackChannelMap.get(callBack)));
                hashMap.put("success", "0");
                hashMap.put("desc", msg);
                hashMap.put("data", map);
                webView.loadUrl("javascript:" + callBack + "(" + gson.toJson(hashMap) + ")");
            }
        });
    }

    @Override
    public void onDestroy() {
        // Order matters: the container is emptied and both clients are cleared so no further
        // callbacks reach this fragment, and only then is the WebView destroyed.
        if (webView != null) {
            layoutWv.removeAllViews();
            webView.removeAllViews();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Latest callback names from the page; each new request overwrites the previous name, while
     * older entries stay in callbackChannelMap.
     */
    private String jsGetUserInfoCallBack;
    private String jsGetTextFontLVCallBack;

    /**
     * WebView 与 Js 交互一些方法
     */
    private class JsToJava {

        /**
         * Expects JSON with callback and msgChannelId, registers them, then gathers userId,
         * userName (empty when no LoginUser is stored), several global values and the stored roles
         * and detail JSON for the current user, and replies with the result.
         */
        @JavascriptInterface
        public void and_oc_userInfo(final String userInfoParams) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson1 = new Gson();
                    Map map = gson1.fromJson(userInfoParams, Map.class);
                    jsGetUserInfoCallBack = StrUtils.o2s(map.get("callback"));
                    callbackChannelMap.put(jsGetUserInfoCallBack, StrUtils.o2s(map.get("msgChannelId")));
                    LoginUser cureentLoginUser = LoginUserHelper.getLoginUser(DE.getUserId());
                    Map map1 = new HashMap();
                    map1.put("userId", DE.getUserId());
                    map1.put("userName", null != cureentLoginUser ? cureentLoginUser.getUserName() : "");
                    String currentUrl = webView.getUrl();
                    // The three token values are added only while the current page is a bundled
                    // asset URL; on any other page the reply omits them.
                    if (currentUrl != null && currentUrl.startsWith("file:///android_asset/")) {
                        map1.put("C2AT", DE.getGlobalVar("C2_ACCESS_TOKEN"));
                        map1.put("C2RT", DE.getGlobalVar("C2_REFRESH_TOKEN"));
                        map1.put("C2ST", DE.getGlobalVar("SSO_TOKEN"));
                    }
                    map1.put("categoryId", DE.getGlobalVar("categoryId"));
                    map1.put("dbsRole", DE.getGlobalVar("dbsRole"));
                    String userRole = DE.getGlobalVar("SP_UERER_ROLES", DE.getUserId());
                    // A parse failure is logged and the reply still goes out without that field;
                    // if roles fails to parse, detail is skipped as well because both share this
                    // block.
                    try {
                        if (!StrUtils.isBlank(userRole)) {
                            map1.put("roles", gson1.fromJson(userRole, Map.class));
                        }
                        String userDetail = DE.getGlobalVar("SP_UERER_DETAIL", DE.getUserId());
                        if (!StrUtils.isBlank(userDetail)) {
                            map1.put("detail", gson1.fromJson(userDetail, Map.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    jsAbilityActionSuccess2WebView(jsGetUserInfoCallBack, "获取用户信息成功", map1);
                }
            });


        }


        /**
         * Opens the image viewer with the page's title, passing imageUrl under the extra name
         * fileUrl.
         */
        @JavascriptInterface
        public void and_oc_showImage(final String params) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Gson gson1 = new Gson();
                    Map map = gson1.fromJson(params, Map.class);

                    Intent intent = new Intent();
                    intent.setClass(getContext(), ImageShowActivity.class);
                    intent.putExtra("title", StrUtils.o2s(map.get("title")));
                    intent.putExtra("fileUrl", StrUtils.o2s(map.get("imageUrl")));
                    startActivity(intent);
                }
            });


        }
        /**
         * Unlike the handlers above, this parses the JSON and starts the PDF viewer on the calling
         * thread without switching to the UI thread.
         */
        @JavascriptInterface
        public void and_oc_pdf_preview(final String params) {
            Map map = gson.fromJson(params, Map.class);
            Intent intent = new Intent(getContext(), PDFViewerActivity.class);
            intent.putExtra("title", StrUtils.o2s(map.get("title")));
            intent.putExtra("pdfUrl", StrUtils.o2s(map.get("pdfUrl")));
            startActivity(intent);
        }

        /**
         * Opens a URL chosen by the page in a separate web activity, with the given title.
         */
        @JavascriptInterface
        public void and_oc_open_webview(final String params) {
            Map map = gson.fromJson(params, Map.class);
            Intent intent = new Intent(getContext(), EampWebActivity.class);
            intent.putExtra("title", StrUtils.o2s(map.get("title")));
            intent.putExtra("url", StrUtils.o2s(map.get("url")));
            startActivity(intent);
        }

        /**
         * Reads code and uri, then opens the matching public account; when the code is not known
         * locally, the app list is fetched first.
         */
        @JavascriptInterface
        public void and_oc_open_micro_app(final String params) {
            Map map = gson.fromJson(params, Map.class);
            final String code = StrUtils.o2s(map.get("code"));
            final String uri = StrUtils.o2s(map.get("uri"));
            // Not in the local store: fetch the type "app" list, save it, then jump. A failed call
            // or an empty list shows a network toast instead of jumping.
            if (null == PublicAccountHelper.getPublicByCode(code)) {
                Map body = new HashMap();
                body.put("type", "app");
                ServerEngine.serverCallRest("GET", "/app/v1/apps", body, null, new ServerCallback() {
                    @Override
                    public boolean serverCallback(String callCode, Map<String, Object> result, boolean success, int posToken, String msg, Map<String, Object> sendParams) {
                        if (success && result != null && result.get("data") != null && (result.get("data") instanceof List)) {
                            List allPublicList = (List) result.get("data");
                            if (null != allPublicList && allPublicList.size() > 0) {
                                PublicAccountHelper.updataDBwithSQLiteStatement(allPublicList);
                                PubJumpUtils.jumpToPublicAccount(getContext(), code, uri);
                            } else {
                                ToastManager.getInstance(getActivity()).showToast("请检查网络稍后再试");
                            }
                        } else {
                            ToastManager.getInstance(getActivity()).showToast("请检查网络稍后再试");
                        }
                        return false;
                    }
                });
            } else {
                PubJumpUtils.jumpToPublicAccount(getContext(), code, uri);
            }

        }

        /**
         * Hides the activity's flow view and creates a new GifProgressDialog, replacing any
         * earlier reference in progressDialog.
         */
        @JavascriptInterface
        public void and_oc_open_refresh_dialog() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) getActivity()).isFlowVisible(View.GONE);
                    progressDialog = new GifProgressDialog(getActivity());
                }
            });
        }

        /**
         * Dismisses the dialog if one was created and restores the flow view hidden by the open
         * call.
         */
        @JavascriptInterface
        public void and_oc_close_refresh_dialog() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != progressDialog) progressDialog.dismiss();

                    ((BaseActivity) getActivity()).isFlowVisible(View.VISIBLE);
                }
            });
        }

        /**
         * Refreshes the local public-account store from the same apps request; params is ignored,
         * nothing is sent back to the page, and a failed or empty response leaves the store
         * unchanged.
         */
        @JavascriptInterface
        public void and_oc_refreshLocalApps(final String params) {
            Map body = new HashMap();
            body.put("type", "app");
            ServerEngine.serverCallRest("GET", "/app/v1/apps", body, null, new ServerCallback() {
                @Override
                public boolean serverCallback(String code, Map<String, Object> result, boolean success, int posToken, String msg, Map<String, Object> sendParams) {
                    if (success && result != null && result.get("data") != null && (result.get("data") instanceof List)) {
                        List allPublicList = (List) result.get("data");
                        if (null != allPublicList && allPublicList.size() > 0) {
                            PublicAccountHelper.updataDBwithSQLiteStatement(allPublicList);
                        }
                    }
                    return false;
                }
            });

        }

        /**
         * Returns early when the fragment is detached, both before and after the hop to the UI
         * thread, since either lookup may then be null.
         */
        @JavascriptInterface
        public void and_oc_get_text_lv(final String userInfoParams) {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    if (getContext() == null) {
                        return;
                    }
                    // Reads the saved font level with a default of 1 and replies with it as a
                    // string, e.g. a stored 2 becomes lv "2".
                    int textSizeLV = (Integer) SPUtils.get(getContext(), "TextFontSize", "lv", 1);
                    Map map = gson.fromJson(userInfoParams, Map.class);
                    jsGetTextFontLVCallBack = StrUtils.o2s(map.get("callback"));
                    callbackChannelMap.put(jsGetTextFontLVCallBack, StrUtils.o2s(map.get("msgChannelId")));
                    Map map1 = new HashMap();
                    map1.put("lv", textSizeLV + "");
                    jsAbilityActionSuccess2WebView(jsGetTextFontLVCallBack, "获取用户设置的字体等级成功", map1);
                }
            });


        }
    }


}
