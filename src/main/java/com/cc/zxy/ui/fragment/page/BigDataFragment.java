/*
 * Hosts a data-centre dashboard that the fragment loads from a bundled HTML page in a WebView and
 * connects to native features through a JavaScript bridge. Page navigation and the toolbar back
 * button decide whether the toolbar is visible, by comparing URLs with the fixed home route in
 * mBaseUrl. The page calls bridge methods with a JSON string that names a JavaScript callback and
 * a msgChannelId. Replies are sent back through jsAbilityActionSuccess2WebView, which looks up the
 * stored channel id for that callback. Other bridge methods open image, PDF, web or micro-app
 * screens, or switch a progress dialog and the host's flow view.
 */
package com.cc.zxy.ui.fragment.page;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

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

import creator.eamp.cc.contact.db.dbhelper.LoginUserHelper;
import creator.eamp.cc.contact.db.entity.LoginUser;
import creator.eamp.cc.im.ui.controller.ImageShowActivity;

import java.util.HashMap;
import java.util.Map;

//大数据中心
public class BigDataFragment extends BasicFragment {

    /**
     * Created in onCreateView and used by the back handler, the bridge replies and the URL check
     * in the user-info handler.
     */
    private WebView webView;
    /**
     * Name of the JavaScript function from the latest user-info request. It is also the key into
     * callbackChannelMap for that reply.
     */
    private String jsGetUserInfoCallBack;
    /**
     * Name of the JavaScript function from the latest font-level request, used in the same way as
     * the user-info callback.
     */
    private String jsGetTextFontLVCallBack;
    /**
     * Shown only while the page is away from the home route, and hidden there.
     */
    private Toolbar mToolbar;

    private WebViewFun webViewFun = null;

    // 携带 msgChannelId
    private HashMap<String, String> callbackChannelMap = new HashMap<>();

    /**
     * Starts as the home route and is overwritten with each URL passed to
     * shouldOverrideUrlLoading.
     */
    private String url4Load;
    /**
     * Fixed home route that every toolbar-visibility check compares against.
     */
    private String mBaseUrl;

    /**
     * Set when the page asks to open the refresh dialog and dismissed when it asks to close it. It
     * stays null until the first open request.
     */
    private GifProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bigdata_web, container, false);

        // The toolbar id comes from the resource class of another module, not from this app's R.
        mToolbar=(Toolbar) view.findViewById(core.eamp.cc.db.R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.icon_back_black);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the history entry just before the current one to decide visibility before
                // going back. If that entry is missing or is the home route, the toolbar is
                // hidden, because the user will then be on the home page.
                WebBackForwardList mWebBackForwardList= webView.copyBackForwardList();
                WebHistoryItem mWebHistoryItem=mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex()-1);
                mToolbar.setVisibility(mWebHistoryItem == null || mBaseUrl.equals(mWebHistoryItem.getUrl())?View.GONE:View.VISIBLE);
                if (webView.canGoBack()){
                    webView.goBack();
                }
            }
        });
        // Hidden at start because the first page loaded is the home route.
        mToolbar.setVisibility(View.GONE);

        url4Load = "file:///android_asset/index-m.html?/#/datav/home";
        mBaseUrl = "file:///android_asset/index-m.html?/#/datav/home";


        // Shows the loading indicator only when the MainActivity host is currently displaying this
        // fragment as its content.
        if(getActivity() instanceof MainActivity){
            if(((MainActivity) getActivity()).contentFragment instanceof BigDataFragment){
                ((BaseActivity)getActivity()).showProgress();
            }
        }
        webView = (WebView) view.findViewById(R.id.and_webview);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                LogUtil.e("","FKLAG---bigdata-22----"+newProgress);
                // Once the page reports 100 percent, the indicator is closed through the host if
                // it is a BaseActivity, otherwise through the fragment's own closeProgress.
                if (newProgress >= 100) {
                    if (getActivity() instanceof BaseActivity){
                        ((BaseActivity) getActivity()).closeProgress();
                    }else {
                        closeProgress();
                    }
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogUtil.d("MyApplication", consoleMessage.message());
                // Returning true marks the console message as handled after it has been logged.
                return true;
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
            }

        });
        webViewFun = new WebViewFun(getActivity(), webView);
        // The bridge is registered under the name "ecloud", so page scripts call methods such as
        // window.ecloud.and_oc_userInfo(json).
        webView.addJavascriptInterface(new JsToJava(), "ecloud");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,String url) {
                // The string-URL overload defers to the default handling on HONEYCOMB and later,
                // and returns null on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    return super.shouldInterceptRequest(view, url);
                }
                return null;
            }
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                // 优先使用本地资源
                WebResourceResponse localhostSource = WebViewFun.getLocalSource(getContext(), url);
                // When no bundled copy matches the URL, the request falls through to normal
                // network loading.
                if (localhostSource != null) {
                    return localhostSource;
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                url4Load = s;
                // For example, navigating to any route other than the home route shows the
                // toolbar, and returning to the home route hides it.
                if(!mBaseUrl.equals(url4Load)){
                    mToolbar.setVisibility(View.VISIBLE);
                }else {
                    mToolbar.setVisibility(View.GONE);
                }
                // Returns the default result, so the WebView still performs the navigation itself.
                return super.shouldOverrideUrlLoading(webView, s);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // 证书校验失败时取消加载
                sslErrorHandler.cancel();
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
            }

        });

        // Runs before loadUrl, so whatever it sets up for the start URL is in place before the
        // first request.
        webViewFun.initCookie(url4Load);

        new IntentFilter(Constant.C2_BROADCAST_TOKEN_FAILUER).addAction("C2_BROADCAST_TOKEN_REFRESH_OK");
        webView.loadUrl(url4Load);

        return view;
    }

    /**
     * Builds a reply object with msgChannelId, success "0", desc and data, and calls the named
     * JavaScript function with it. For a callback "cb1", the page runs javascript:cb1({...}). The
     * work is posted to the UI thread because the WebView must be driven from there.
     */
    private void jsAbilityActionSuccess2WebView(final String jsCallback,
                                                final String desc,
                                                final Map data) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> wholeMap = new HashMap<>();
                // The channel id comes from the entry the bridge stored for this callback name. A
                // second request that uses the same callback name replaces the earlier id.
                wholeMap.put("msgChannelId", StrUtils.o2s(callbackChannelMap.get(jsCallback)));
                wholeMap.put("success", "0");
                wholeMap.put("desc", desc);
                wholeMap.put("data", data);

                String js = jsCallback + "(" + gson.toJson(wholeMap) + ")";
                webView.loadUrl("javascript:" + js);
            }
        });
    }

    /**
     * Each method receives the page's JSON argument on a bridge thread. Handlers that touch views
     * or fragment fields post to the UI thread first.
     */
    private class JsToJava {

        @JavascriptInterface
        public void and_oc_userInfo(final String userInfoParams) {
            // 方法在子线程中调用
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Gson gson = new Gson();
                    // The argument is expected to hold "callback" and "msgChannelId" keys.
                    Map map = gson.fromJson(userInfoParams, Map.class);
                    jsGetUserInfoCallBack = StrUtils.o2s(map.get("callback"));
                    // 携带 msgChannelId
                    callbackChannelMap.put(jsGetUserInfoCallBack, StrUtils.o2s(map.get("msgChannelId")));

                    LoginUser loginUser = LoginUserHelper.getLoginUser(DE.getUserId());
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("userId", DE.getUserId());
                    data.put("userName", loginUser != null ? loginUser.getUserName() : "");
                    String pageUrl = webView.getUrl();
                    if (pageUrl != null && pageUrl.startsWith("file:///android_asset/")) {
                        data.put("C2AT", DE.getGlobalVar("C2_ACCESS_TOKEN"));
                        data.put("C2RT", DE.getGlobalVar("C2_REFRESH_TOKEN"));
                        data.put("C2ST", DE.getGlobalVar("SSO_TOKEN"));
                    }
                    data.put("categoryId", DE.getGlobalVar("categoryId"));
                    data.put("dbsRole", DE.getGlobalVar("dbsRole"));

                    // Roles and detail are stored per user as JSON strings and parsed into maps.
                    // Both parses share one try block, so if roles fails to parse, detail is
                    // skipped as well, but the reply is still sent.
                    String value = DE.getGlobalVar("SP_UERER_ROLES", DE.getUserId());
                    try {
                        if (!StrUtils.isBlank(value)) {
                            data.put("roles", gson.fromJson(value, Map.class));
                        }
                        String detail = DE.getGlobalVar("SP_UERER_DETAIL", DE.getUserId());
                        if (!StrUtils.isBlank(detail)) {
                            data.put("detail", gson.fromJson(detail, Map.class));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    jsAbilityActionSuccess2WebView(jsGetUserInfoCallBack, "获取用户信息成功", data);
                }
            });
        }

        @JavascriptInterface
        public void and_oc_showImage(final String params) {
            // 方法在子线程中调用
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Gson gson = new Gson();
                    // Expects "title" and "imageUrl". The image URL is passed to the viewer under
                    // the extra key "fileUrl".
                    Map map = gson.fromJson(params, Map.class);

                    Intent intent = new Intent();
                    intent.setClass(getContext(), ImageShowActivity.class);
                    intent.putExtra("title", StrUtils.o2s(map.get("title")));
                    intent.putExtra("fileUrl", StrUtils.o2s(map.get("imageUrl")));
                    startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void and_oc_pdf_preview(final String params) {
            // 方法在子线程中调用
            Map map = gson.fromJson(params, Map.class);

            Intent intent = new Intent(getContext(), PDFViewerActivity.class);
            intent.putExtra("title", StrUtils.o2s(map.get("title")));
            // The PDF viewer reads the title and the "pdfUrl" extra.
            intent.putExtra("pdfUrl", StrUtils.o2s(map.get("pdfUrl")));
            startActivity(intent);
        }

        @JavascriptInterface
        public void and_oc_open_webview(final String params) {
            // 方法在子线程中调用
            Map map = gson.fromJson(params, Map.class);

            Intent intent = new Intent(getContext(), EampWebActivity.class);
            intent.putExtra("title", StrUtils.o2s(map.get("title")));
            // Opens the given URL in a separate web activity with the page-supplied title.
            intent.putExtra("url", StrUtils.o2s(map.get("url")));
            startActivity(intent);
        }

        @JavascriptInterface
        public void and_oc_open_micro_app(final String params) {
            // 方法在子线程中调用
            Map map = gson.fromJson(params, Map.class);
            // The "code" and "uri" from the page are passed unchanged to the public-account jump
            // helper.
            String code = StrUtils.o2s(map.get("code"));
            String uri = StrUtils.o2s(map.get("uri"));
            PubJumpUtils.jumpToPublicAccount(getContext(), code, uri);
        }

        @JavascriptInterface
        public void and_oc_open_refresh_dialog() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) getActivity()).isFlowVisible(View.GONE);
                    // The dialog is kept in the field so the close method can dismiss it. The
                    // host's flow view is hidden while the dialog is open.
                    progressDialog = new GifProgressDialog(getActivity());
                }
            });
        }

        @JavascriptInterface
        public void and_oc_close_refresh_dialog() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The null check covers a close request that arrives before any open request.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ((BaseActivity) getActivity()).isFlowVisible(View.VISIBLE);
                }
            });
        }

        @JavascriptInterface
        public void and_oc_get_text_lv(final String userInfoParams) {
            // Returns early when the fragment is detached, because there is no activity to post
            // the reply to.
            if (getActivity() == null) {
                return;
            }

            // 方法在子线程中调用
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 返回字体等级 lv，默认为 1 级
                    if (getContext() != null) {
                        // Reads the stored level from the "TextFontSize" preferences under key
                        // "lv", defaulting to 1.
                        int lv = (int) SPUtils.get(getContext(), "TextFontSize", "lv", 1);

                        Map map = gson.fromJson(userInfoParams, Map.class);
                        jsGetTextFontLVCallBack = StrUtils.o2s(map.get("callback"));
                        // 携带 msgChannelId
                        callbackChannelMap.put(jsGetTextFontLVCallBack, StrUtils.o2s(map.get("msgChannelId")));

                        HashMap<String, Object> data = new HashMap<>();
                        // The level is sent to the page as a string, for example 2 becomes "2".
                        data.put("lv", "" + lv);
                        jsAbilityActionSuccess2WebView(jsGetTextFontLVCallBack, "获取用户设置的字体等级成功", data);
                    }
                }
            });
        }

    }

    /**
     * Share-menu labels that pair by index with the icons below, five entries in each array.
     */
    private String[] titles = {"微信好友", "微信朋友圈", "腾讯QQ", "复制链接", "刷新"};
    private int[] images = {R.drawable.icon_share_wx_friend, R.drawable.icon_share_wx_circle,
            R.drawable.icon_share_tx_friend, R.drawable.icon_share_copy_url, R.drawable.icon_share_refresh};

    /**
     * Used by the reply serializer and by the PDF, web-view, micro-app and font-level handlers.
     * The user-info and image handlers create their own instances.
     */
    private Gson gson = new Gson();

}
