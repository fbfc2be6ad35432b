/*
 * Connects a Tencent X5 WebView and its host Activity to native features that web pages ask for.
 * The constructor configures the view and its user agent, and initCookie writes the auth cookies.
 * Other methods share to WeChat or QQ, rebuild the toolbar from a JSON description, dial or text a
 * number, open contact pickers, upload files, download a file with progress, serve bundled assets
 * in place of network requests, and save images. Toolbar replies go back to the page by loading a
 * "javascript:nativeCustomToolbar(...)" URL. The Activity and WebView given to the constructor are
 * the shared state. The urlConnection field is shared between the download thread and the progress
 * dialog, so dismissing the dialog can cut the transfer.
 */
package com.cc.zxy.ui.activity.webview;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cc.zxy.listener.OnClickAvoidForceListener;
import com.cc.zxy.ui.utils.BitmapUtil;
import com.cc.zxy.ui.utils.DrawableUtil;
import com.cc.zxy.ui.utils.ShareSdk;
import com.cc.zxy.ui.utils.ShareUiListener;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import core.eamp.cc.base.application.BaseApplication;
import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.DateUtil;
import core.eamp.cc.base.utils.DisplayUtil;
import core.eamp.cc.base.utils.FileUtil;
import core.eamp.cc.base.utils.StorageEngine;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.Base64;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;
import core.eamp.cc.net.upload.RestFileEngine;

import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.contacts.activity.MultiSelectActivity;
import creator.eamp.cc.contact.ui.contacts.activity.SelectOrgContactActivity;
import creator.eamp.cc.contact.ui.contacts.activity.oa.OAMultiSelectActivity;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.json.JSONObject;

public class WebViewFun {
    protected static final int REFRESH_ID = 2500;
    private Activity context;
    private WebView webView;

    /**
     * With a null webView only the two fields are stored and all configuration is skipped.
     * Otherwise the settings below are applied once, before any page is loaded through this
     * helper.
     */
    public WebViewFun(Activity context, WebView webView) {
        this.webView = webView;
        this.context = context;
        if (webView == null) return;
        WebView.setWebContentsDebuggingEnabled(false);
        this.webView.getSettings().setDefaultTextEncodingName("UTF-8");//设置编码格式
        this.webView.getSettings().setSupportZoom(true);//网页支持缩放
        this.webView.getSettings().setBuiltInZoomControls(true);//支持缩放比例
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        this.webView.getSettings().setAllowFileAccess(true);//允许webview对文件的操作
        this.webView.getSettings().setSavePassword(false);
        this.webView.getSettings().setAllowFileAccessFromFileURLs(true);//允许在file域下执行任意javascript代码
        this.webView.getSettings().setAllowUniversalAccessFromFileURLs(true);//通过file url加载的Javascript可以访问其他的源
        this.webView.getSettings().setDomStorageEnabled(true);//设置DOM
        this.webView.getSettings().setJavaScriptEnabled(true);
        // -1 is the value of the WebSettings LOAD_DEFAULT cache mode, so normal HTTP cache rules
        // apply.
        this.webView.getSettings().setCacheMode(-1);
        this.webView.getSettings().setBlockNetworkImage(false);
        this.webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        // The marker tokens are appended to the engine's own user agent rather than replacing it,
        // so pages can still read the original browser string and also find the client tokens in
        // navigator.userAgent.
        String oldUserAgent = this.webView.getSettings().getUserAgentString();
        this.webView.getSettings().setUserAgentString(oldUserAgent + " client_Android ZHENXIE release");
    }

    /**
     * Writes two cookies before a page loads. The global C2_COOKIE value goes to the fixed auth
     * domain, and a C2AT access-token cookie goes to the origin of the given url. Call it before
     * loadUrl so the first request already carries them. The final sync pushes the cookie store
     * out to the engine.
     */
    public void initCookie(String url) {
        DE.getUserId();
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager2 = CookieManager.getInstance();
        cookieManager2.setAcceptCookie(true);   //支持保存cookie
        // Session cookies (those without an expiry) are cleared before the fresh values below are
        // written.
        cookieManager2.removeSessionCookie();//移除
        String domain = "https://auth.portal.example/";
        cookieManager2.setCookie(domain, DE.getGlobalVar("C2_COOKIE"));
        try {
            URI uri = URI.create(url);
            url = new URI(
                    uri.getScheme(),
                    uri.getUserInfo(),
                    uri.getHost(),
                    uri.getPort(),
                    null,
                    null,
                    null).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        cookieManager2.setCookie(url, "C2AT=" + DE.getGlobalVar("C2_ACCESS_TOKEN"));
        CookieSyncManager.getInstance().sync();
    }

    /**
     * @param ui         网页链接
     * @param isWeiBo    0：微信好友，其他：朋友圈
     * @param desRes     描述
     * @param shareUrl   标题
     * @param bitMapIcon 缩略图
     */
    public void shareToWeixin(String ui, int isWeiBo, String desRes, String shareUrl,
                              Bitmap bitMapIcon) {
        // Builds a WeChat webpage message. The link is ui, the title is the shareUrl argument and
        // the description is desRes, whatever the parameter names suggest.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = ui;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (bitMapIcon != null) {
            // The thumbnail is always scaled to 100x100 pixels. When no bitmap is passed, the app
            // logo drawable is decoded and scaled instead, so a message never goes out without a
            // thumbnail.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitMapIcon, 100, 100, true);
            msg.setThumbImage(thumbBmp);
        } else {
            Bitmap thumbBmp = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), com.velvavo.eamp.ccppp.R.drawable.logo), 100, 100, true);
            msg.setThumbImage(thumbBmp);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Only the scene differs between the branches. Zero sends to a chat session, and any other
        // value posts to the timeline.
        if (isWeiBo == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
            msg.title = shareUrl;
            msg.description = desRes;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            msg.title = shareUrl;
            msg.description = desRes;
        }
        // The current time in milliseconds serves as the transaction tag that identifies this
        // request in the SDK's response.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // When WeChat is not installed, a toast is shown and no request is sent.
        if (ShareSdk.getInstance(context).getWeiXinApi().isWXAppInstalled()) {
            ShareSdk.getInstance(context).getWeiXinApi().sendReq(req);
        } else {
            //请先下载微信
            ToastManager.getInstance(context).showToast("您还未安装微信客户端");
        }
    }

    public void shareToWeiBo(String ui, String shareUrl, String desRes, Bitmap bitMapIcon) {

    }

    //小程序跳转微信小程序
    public boolean shareToWXMiniProgram(String appId, String path) {
        // Returns the result of sendReq, or false when WeChat is missing. userName takes the mini
        // program id passed as appId.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appId; // 填小程序原始id
        if (!StrUtils.isBlank(path)) {
            req.path = path;    //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        }
        // The release build of the mini program is always requested, never the development or
        // trial builds.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        if (ShareSdk.getInstance(context).getWeiXinApi().isWXAppInstalled()) {
            return ShareSdk.getInstance(context).getWeiXinApi().sendReq(req);
        } else {
            //请先下载微信
            ToastManager.getInstance(context).showToast("您还未安装微信客户端");
            return false;
        }
    }


    /**
     * 分享到QQ好友
     *
     * @param targetUrl
     * @param title
     * @param summary
     * @param thumbUrl
     */
    public void shareToQQ(final String targetUrl,
                          final String title,
                          final String summary,
                          final String thumbUrl) {
        // Delegates to the five-argument overload with a null appName.
        shareToQQ(targetUrl, title, summary, thumbUrl, null);
    }

    /**
     * 分享到QQ好友
     *
     * @param targetUrl
     * @param title
     * @param summary
     * @param thumbUrl
     * @param appName
     */
    public void shareToQQ(final String targetUrl, final String title,
                          final String summary, final String thumbUrl,
                          final String appName) {
        // ShareSdk builds the bundle with its arguments in the order summary, title, targetUrl,
        // thumbUrl, appName, which differs from this method's parameter order. ShareUiListener
        // receives the share outcome.
        if (ShareSdk.getInstance(this.context).getTencentApi().isQQInstalled(this.context)) {
            ShareSdk.getInstance(this.context).getTencentApi().shareToQQ(this.context,
                    ShareSdk.getInstance(this.context)
                            .getTencentShareBundle(summary, title,
                                    targetUrl, thumbUrl, appName),
                    new ShareUiListener(this.context));
        } else {
            ToastManager.getInstance(this.context).showToast("请下载最新版本的QQ客户端！");
        }
    }

    /**
     * 获取Glide下载缓存文件
     *
     * @param url
     */
    protected void getGlideCachePic(String url) {
        // downloadOnly with Integer.MIN_VALUE for both sizes is Glide's original-size request.
        // get() blocks until the file is in Glide's cache, so this method must run off the UI
        // thread. Any failure, including the download, is caught and only printed.
        File target;
        try {
            target = Glide.with(context)
                    .load(url)
                    .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
            // The copy always gets a .jpg name based on the current milliseconds under external
            // storage /EAMP/Camera/, whatever the source format. Missing parent folders are
            // created first.
            String basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/EAMP/Camera/";
            File file = new File(basePath + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            fileCopy(target, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies in 1 KB chunks until read returns no more data. Both streams are closed before the
     * toast is posted, so "saved" is only shown after the write has finished. Any exception skips
     * the toast. The finally block closes the streams again, which does nothing harmful for
     * streams that are already closed.
     */
    private void fileCopy(File in, File out) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(in);
            fos = new FileOutputStream(out);
            byte[] temp = new byte[1024];
            int i = 0;
            while ((i = fis.read(temp)) > 0) {
                fos.write(temp, 0, i);
            }
            fis.close();
            fos.close();
            // The toast is posted to the UI thread because this copy runs on the background thread
            // used by getGlideCachePic.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastManager.getInstance(context).showToast("图片已保存至 /EAMP/Camera/");

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fis);
            closeQuietly(fos);
        }

    }

    /**
     * Closes a stream if one was opened, and prints rather than throws any IOException, so cleanup
     * in finally blocks never masks the original outcome.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理原生标题栏按钮事件
     *
     * @param radioGroup
     * @param toolbar
     * @param txtTitleOptionBtn         头部左侧按钮
     * @param barAbiliyFunMap           头部按钮功能Map,隐藏标题栏的功能等
     * @param conetMap                  webview传入的json：body
     */
    public void abilittBaronloadMenu(RadioGroup radioGroup, Toolbar toolbar, TextView txtTitleOptionBtn,
                                     HashMap<String, String> barAbiliyFunMap, Map<String, Object> conetMap) {
        // Clearing first keeps repeated calls from stacking menu items left over from an earlier
        // page.
        toolbar.getMenu().clear();
        // A missing or non-map "data" leaves this empty, so every feature below is skipped and
        // only the navigation icon is set.
        Map dataMap = new HashMap();
        if (conetMap.get("data") != null && conetMap.get("data") instanceof Map) {
            dataMap.putAll((Map<?,?>) conetMap.get("data"));
        }
        //标题
        if (!StrUtils.isBlank(dataMap.get("title"))) {
            toolbar.setTitle(dataMap.get("title").toString().trim());
        }
        //隐藏头部
        if (dataMap.get("hidden") != null && dataMap.get("hidden") instanceof Boolean) {
            if ((boolean) dataMap.get("hidden") == true) {
                barAbiliyFunMap.put("hidden", "true");
                toolbar.setVisibility(View.GONE);
            }
        }
        //返回功能
        if (!StrUtils.isBlank(dataMap.get("backfun"))) {
            barAbiliyFunMap.put("backfun", dataMap.get("backfun").toString());
        }
        //恢复功能
        if (!StrUtils.isBlank(dataMap.get("resumefun"))) {
            barAbiliyFunMap.put("resumefun", dataMap.get("resumefun").toString());
        }
        //消息标识
        if (!StrUtils.isBlank(conetMap.get("msgChannelId"))) {
            barAbiliyFunMap.put("msgChannelId", conetMap.get("msgChannelId").toString());
        }
        //左按钮事件处理
        if (dataMap.get("leftbutton") != null && dataMap.get("leftbutton") instanceof Map) {
            Map leftbuttonMap = (Map) dataMap.get("leftbutton");
            txtTitleOptionBtn.setVisibility(View.VISIBLE);
            barAbiliyFunMap.put("leftfun", leftbuttonMap.get("fun").toString());
            if (!StrUtils.isBlank(leftbuttonMap.get("fundesc"))) {
                txtTitleOptionBtn.setText(leftbuttonMap.get("fundesc").toString());
            }
            // The click sends a body such as
            // {"msgChannelId":"7","success":"0","desc":"标题栏操作成功","data":{"code":"goBack"}} to the
            // page's nativeCustomToolbar function. leftfun is read from the map at click time, so
            // a later rebuild that changes it is seen without resetting the listener.
            txtTitleOptionBtn.setOnClickListener(new OnClickAvoidForceListener() {
                @Override
                public void onClickAvoidForce(View view) {
                    //集合
                    Map mess = new HashMap();
                    mess.put("code", barAbiliyFunMap.get("leftfun"));
                    Map body = new HashMap();
                    body.put("msgChannelId", StrUtils.o2s(conetMap.get("msgChannelId")));
                    body.put("success", "0");
                    body.put("desc", "标题栏操作成功");
                    body.put("data", mess);
                    //生成json
                    Gson gson = new Gson();
                    String json = gson.toJson(body);
                    String uriJson = "javascript:nativeCustomToolbar(" + json + ")";
                    webView.loadUrl(uriJson);
                }
            });
        } else {
            txtTitleOptionBtn.setVisibility(View.GONE);
        }
        //设置左按钮
        toolbar.setNavigationIcon(core.eamp.cc.db.R.drawable.ic_arrow_back);
        //设置切换按钮组
        if (!StrUtils.isBlank(dataMap.get("switchbutton")) && dataMap.get("switchbutton") instanceof List) {
            List switchbutton = (List) dataMap.get("switchbutton");
            // An empty list or a missing RadioGroup ends the method here, so right and more
            // buttons are skipped in that case too.
            if (switchbutton.isEmpty() || radioGroup == null) {
                return;
            }
            radioGroup.removeAllViews();
            int top = context.getResources().getDimensionPixelSize(com.velvavo.eamp.ccppp.R.dimen.radio_layout_top_padding);
            int left = context.getResources().getDimensionPixelSize(com.velvavo.eamp.ccppp.R.dimen.radio_layout_left_padding);
            int radio = context.getResources().getDimensionPixelSize(com.velvavo.eamp.ccppp.R.dimen.radio_layout_radio);
            for (int i = 0; i < switchbutton.size(); i++) {
                Map m = (Map) switchbutton.get(i);
                // Each entry's fun is stored under switchFun plus its index, the key the
                // checked-change listener reads back.
                barAbiliyFunMap.put("switchFun" + i, StrUtils.o2s(m.get("fun")));
                final RadioButton radioButton = new RadioButton(context);
                // The id is offset by 65536 so it can be mapped back to the list index. A checked
                // id of 65538 gives index 2, that is switchFun2.
                radioButton.setId(65536 + i);//全局的ID不能相同
                radioButton.setText(StrUtils.o2s(m.get("title")));
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(com.velvavo.eamp.ccppp.R.dimen.radio_layout_text_size));
                radioButton.setPadding(left, top, left, top);
                radioGroup.addView(radioButton);
                radioButton.setTextColor(context.getResources().getColorStateList(com.velvavo.eamp.ccppp.R.color.selector_web_switch));
                // Removing the button drawable hides the radio circle, so the text with its
                // background forms a segment.
                radioButton.setButtonDrawable(null);
                // Only the outer segments get rounded corners. The first button passes radio as
                // r1, and the last passes radio as r2. A middle button of three gets all zeros and
                // stays square, while a single button gets both values.
                int r1 = 0;
                int r2 = 0;
                if (i == 0) {
                    r1 = radio;
                    // The first button is checked after it joins the group but before the listener
                    // below is attached, so the initial selection sends nothing to the page.
                    radioButton.setChecked(true);
                }
                if (i == switchbutton.size() - 1) {
                    r2 = radio;
                }

                Drawable background = DrawableUtil.getSelector(
                        new int[]{android.R.attr.state_checked},
                        getCheckDrawable(r1, r1, r2, r2, r2, r2, r1, r1),
                        new int[]{},
                        getUnCheckDrawable(r1, r1, r2, r2, r2, r2, r1, r1)
                );
                radioButton.setBackground(background);
                // The listener is assigned again on each pass. Every instance does the same thing,
                // and the one set on the last pass stays in effect.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        Map mess = new HashMap();
                        // The reply has the same shape as the left-button reply, with code looked
                        // up through the id-to-index mapping.
                        mess.put("code", barAbiliyFunMap.get("switchFun" + (i - 65536)));
                        Map body = new HashMap();
                        body.put("msgChannelId", StrUtils.o2s(conetMap.get("msgChannelId")));
                        body.put("success", "0");
                        body.put("desc", "标题栏操作成功");
                        body.put("data", mess);
                        //生成json
                        Gson gson = new Gson();
                        String json = gson.toJson(body);
                        String uriJson = "javascript:nativeCustomToolbar(" + json + ")";
                        webView.loadUrl(uriJson);
                    }
                });
            }
            return;
        }
        /** * 设置右按钮组*/
        if (!StrUtils.isBlank(dataMap.get("rightbutton")) && dataMap.get("rightbutton") instanceof List) {
            List rightbuttonList = (List) dataMap.get("rightbutton");
            for (int i = 0; i < rightbuttonList.size(); i++) {
                if (rightbuttonList.size() > 0) {
                    if (rightbuttonList.get(i) != null && rightbuttonList.get(i) instanceof Map) {
                        final Map rightbuttonMap = (Map) rightbuttonList.get(i);
                        // A button without iconurl becomes a text item added at once, shown in the
                        // bar only if there is room.
                        if (StrUtils.isBlank(StrUtils.o2s(rightbuttonMap.get("iconurl")))) {
                            toolbar.getMenu().removeItem(i + 200);
                            MenuItem menuItem = toolbar.getMenu().add(i + 300, i + 200, i + 100, StrUtils.o2s(rightbuttonMap.get("fundesc")));
                            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                            barAbiliyFunMap.put(String.valueOf(i + 200), rightbuttonMap.get("fun").toString());
                        } else {
                            // Icon buttons are added later, when Glide delivers the bitmap,
                            // possibly after this method has returned. The fixed order value still
                            // sorts them into place. removeItem before add keeps a second delivery
                            // from duplicating the item.
                            final int kk = i;
                            Glide.with(context)
                                    .load(StrUtils.o2s(rightbuttonMap.get("iconurl")))
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            Drawable drawable = new BitmapDrawable(context.getResources(), resource);
                                            // The icon is scaled to fit a 75 dp box. If the helper
                                            // returns null, the unscaled bitmap drawable is used
                                            // instead. Icon items are always shown in the bar.
                                            Drawable ndrawable = BitmapUtil.uniformScale(DisplayUtil.dip2px(context, 75),
                                                    DisplayUtil.dip2px(context, 75), drawable);
                                            toolbar.getMenu().removeItem(kk + 200);
                                            MenuItem menuItem = toolbar.getMenu().add(kk + 300, kk + 200, kk + 100, StrUtils.o2s(rightbuttonMap.get("fundesc")));
                                            if (ndrawable != null)
                                                menuItem.setIcon(ndrawable);
                                            else
                                                menuItem.setIcon(drawable);
                                            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                            barAbiliyFunMap.put(String.valueOf(kk + 200), rightbuttonMap.get("fun").toString());
                                        }
                                    });
                        }
                    }
                }
            }
        }
        // Overflow entries use ids from 2000, groups from 3000 and orders from 1000, which keeps
        // them apart from right buttons up to 100 entries. They never show in the bar. Entries
        // must carry the keys "meunname" and "meunfun" spelled as shown, both stringified without
        // null checks.
        if (!StrUtils.isBlank(dataMap.get("morebutton")) && dataMap.get("morebutton") instanceof Map) {
            Map morebuttonMap = (Map) dataMap.get("morebutton");
            if (!StrUtils.isBlank(morebuttonMap.get("menu")) && morebuttonMap.get("menu") instanceof List) {
                List menuList = (List) morebuttonMap.get("menu");
                if (menuList.size() > 0) {
                    for (int i = 0; i < menuList.size(); i++) {
                        if (menuList.get(i) != null && menuList.get(i) instanceof Map) {
                            //ab右上角更多
                            Map morebtnMap = (Map) menuList.get(i);
                            toolbar.getMenu().removeItem(i + 2000);
                            MenuItem menuItem = toolbar.getMenu().add(i + 3000, i + 2000, i + 1000, morebtnMap.get("meunname").toString());
                            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                            barAbiliyFunMap.put(String.valueOf(i + 2000), morebtnMap.get("meunfun").toString());
                        }
                    }
                }
            }
        }
    }


    /**
     * 拿到未选中标题的Drawable
     *
     * @param floats
     * @return
     */
    private GradientDrawable getUnCheckDrawable(float... floats) {
        GradientDrawable checkDrawable = DrawableUtil.getShapeDrawable(
                context.getResources().getColor(
                        com.uuzuche.lib_zxing.R.color.transparent),
                1,
                context.getResources().getColor(
                        core.eamp.cc.db.R.color.colorPrimaryEdit),
                floats);
        return checkDrawable;
    }

    /**
     * 拿到选中标题的Drawable
     *
     * @param floats
     * @return
     */
    private GradientDrawable getCheckDrawable(float... floats) {
        GradientDrawable unCheckDrawable = DrawableUtil.getShapeDrawable(
                context.getResources().getColor(
                        core.eamp.cc.db.R.color.colorPrimaryEdit),
                1,
                context.getResources().getColor(
                        core.eamp.cc.db.R.color.colorPrimaryEdit),
                floats);
        return unCheckDrawable;
    }

    /**
     * 调用系统拨号器
     *
     * @param json
     */
    protected void dialPhoneFromNative(String json) {
        Gson gson = new Gson();
        final Map map = gson.fromJson(json, Map.class);
        if (map != null) {
            final String tel = StrUtils.o2s(map.get("phone"));
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setItems(new String[]{"拨打电话", "发送短信"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Item 0 needs CALL_PHONE because ACTION_CALL dials directly. Item 1
                            // needs SEND_SMS and opens the messaging app on an smsto: URI. The
                            // intent is started only after AndPermission reports the permission
                            // granted.
                            AndPermission.with(context)
                                    .permission(i == 0 ? Manifest.permission.CALL_PHONE : Manifest.permission.SEND_SMS)
                                    .callback(new PermissionListener() {
                                        @Override
                                        public void onSucceed(int requestCode, List<String> grantPermissions) {
                                            if (i == 0) {
                                                Intent intent = new Intent();
                                                intent.setAction(Intent.ACTION_CALL);
                                                intent.setData(Uri.parse("tel:" + tel));
                                                context.startActivity(intent);
                                            } else {
                                                Uri uri = Uri.parse("smsto:" + tel);
                                                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                                                context.startActivity(intent);
                                            }

                                        }

                                        @Override
                                        public void onFailed(int requestCode, List<String> deniedPermissions) {
                                            ToastManager.getInstance(context).showToast("未获取到发送短信的权限,请去设置里面授予");
                                        }
                                    }).start();

                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }
    }

    /**
     * 处理组建导航选择人
     *
     * @param map
     * @param requestCode
     */
    protected void chooseContactsFromNav(final Map<String, Object> map, final int requestCode) {
        Map str = new HashMap();
        if (map.get("checkUsers") == null || !(map.get("checkUsers") instanceof List)) {
            Intent intent = new Intent();
            if (map.get("isOA") != null) {
                if ("1".equals((String) map.get("isOA"))) {
                    intent.setClass(context, OAMultiSelectActivity.class);
                } else {
                    intent.setClass(context, MultiSelectActivity.class);
                }
            } else {
                intent = new Intent(context, MultiSelectActivity.class);
            }
            context.startActivityForResult(intent, requestCode);
            return;
        }
        final List checkUsers = (List) map.get("checkUsers");
        final String orgId = StrUtils.o2s(map.get("orgId"));
        final String orgName = StrUtils.o2s(map.get("orgName"));
        final int cascade = StrUtils.o2i(map.get("cascade"));
        // A non-empty checkUsers list is first resolved to full contacts by a GET to
        // /app/v1/saasusers. The picker then opens in choose mode with those contacts pre-selected
        // under "data". If the call fails or returns no data, no picker opens at all.
        if (checkUsers.size() > 0) {
            str.put("userId", checkUsers);
            ServerEngine.serverCallRest("GET", "/app/v1/saasusers", str, null, new ServerCallback() {
                @Override
                public boolean serverCallback(String url, Map<String, Object> params, boolean isSuccess, int code, String msg, Map<String, Object> requestParams) {
                    if (isSuccess && params != null) {
                        final ArrayList<Contact> lastSelect = new ArrayList<>();
                        List<Map> list = (List) params.get("data");
                        if (list != null && list.size() > 0) {
                            for (Map temp : list) {
                                Contact c = new Contact(temp);
                                lastSelect.add(c);
                            }
                            // The network callback may run off the UI thread, so the picker is
                            // started through runOnUiThread.
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("data", lastSelect);
                                    intent.putExtras(bundle);
                                    intent.putExtra("isChooseMode", true);
                                    if (StrUtils.isBlank(orgId) && StrUtils.isBlank(orgName)) {
                                        if (map.get("isOA") != null) {
                                            if ("1".equals((String) map.get("isOA"))) {
                                                intent.setClass(context, OAMultiSelectActivity.class);
                                            } else {
                                                intent.setClass(context, MultiSelectActivity.class);
                                            }
                                        } else {
                                            intent.setClass(context, MultiSelectActivity.class);
                                        }
                                    } else {
                                        intent.putExtra("orgId", orgId);
                                        intent.putExtra("orgName", orgName);
                                        intent.putExtra("cascade", cascade);
                                        intent.setClass(context, SelectOrgContactActivity.class);
                                    }
                                    context.startActivityForResult(intent, requestCode);
                                }
                            });
                        }
                    }
                    return false;
                }
            }, false);

        } else {
            Intent intent = new Intent();
            if (StrUtils.isBlank(orgId) && StrUtils.isBlank(orgName)) {
                if (map.get("isOA") != null) {
                    if ("1".equals((String) map.get("isOA"))) {
                        intent.setClass(context, OAMultiSelectActivity.class);
                    } else {
                        intent.setClass(context, MultiSelectActivity.class);
                    }
                } else {
                    intent = new Intent(context, MultiSelectActivity.class);
                }
            } else {
                intent.putExtra("orgId", orgId);
                intent.putExtra("orgName", orgName);
                intent.putExtra("cascade", cascade);
                intent.setClass(context, SelectOrgContactActivity.class);
            }
            context.startActivityForResult(intent, requestCode);
        }
    }


    /**
     * 导航文件上传
     *
     * @param url
     * @param serverCallback
     */
    protected void uploadFileFormNav(String url, final ServerCallback serverCallback) {
        Map params = new HashMap();
        params.put("file", url);
        RestFileEngine.upLoadFile(params, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String url, Map<String, Object> result, boolean isSuccess, int code, String msg, Map<String, Object> requestParams) {
                if (isSuccess && result != null) {
                    serverCallback.serverCallback("", result, true, 200, "文件选择并上传成功！", params);
                } else {
                    serverCallback.serverCallback("", result, false, 400, "文件选择失败！", params);
                }
                return false;
            }
        });
    }

    /**
     * 导航文件上传
     *
     * @param params
     * @param serverCallback
     */
    protected void uploadFilesFormNav(Map params, final ServerCallback serverCallback) {
        // Same flow as the single-file version, forwarding only the caller's "files" entry under
        // the same key.
        Map<String, Object> param = new HashMap<>();
        param.put("files", params.get("files"));
        RestFileEngine.upLoadFiles(param, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String url, Map<String, Object> result, boolean isSuccess, int code, String msg, Map<String, Object> requestParams) {
                if (isSuccess && result != null) {
                    serverCallback.serverCallback("", result, true, 200, "文件选择并上传成功！", param);
                } else {
                    serverCallback.serverCallback("", result, false, 400, "文件选择失败！", param);
                }
                return false;
            }
        });
    }

    /**
     * Holds the connection of the running download so the dialog's dismiss listener can disconnect
     * it. The worker sets it back to null when it finishes.
     */
    private HttpURLConnection urlConnection;
    private final int BUFFER_SIZE = 1024 * 10;    // 定义缓冲区大小

    /**
     * 文件下载
     * @param mProgressDialog
     * @param urlD
     * @param mHandler
     */
    protected void downloadFile(final ProgressDialog mProgressDialog, final String urlD,
                                final Handler mHandler) {
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle("提示");
        mProgressDialog.setIcon(com.velvavo.eamp.ccppp.R.drawable.ic_launcher);
        mProgressDialog.setMessage("加载中...");
        // Back-press cannot close the dialog. The Cancel button dismisses it, and the dismiss
        // listener disconnects the live connection. The blocked read then fails in the worker,
        // which reports 1019.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reads the field into a local variable once, because the worker thread may set it
                // to null at the same moment.
                HttpURLConnection connection = urlConnection;
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
        mProgressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                FileOutputStream mFileOutputStream = null;
                try {
                    URL url = new URL(urlD);
                    // Reading a header makes this first connection perform its request. If the
                    // response carries a Location header, its target is opened instead; otherwise
                    // urlD is opened again. Only this one hop is followed by hand.
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    if(conn.getHeaderField("Location") != null){
                       urlConnection = (HttpURLConnection) new URL(conn.getHeaderField("Location")).openConnection();
                    }else{
                        urlConnection = (HttpURLConnection) new URL(urlD).openConnection();
                    }
                    conn.disconnect();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setDoOutput(false);
                    // 设置连接超时时间，该设置不会被下载时间覆盖
                    urlConnection.setConnectTimeout(10 * 1000);
                    urlConnection.setReadTimeout(10 * 1000);

                    urlConnection.setRequestProperty("Connection", "Keep-Alive");
                    urlConnection.setRequestProperty("Charset", "UTF-8");
                    urlConnection.setRequestProperty("Accept-Encoding", "gzip, deflate");
                    JSONObject uObject = new JSONObject();
                    uObject.put("un","");
                    uObject.put("uid", DE.getUserId());
                    // The operator header carries a JSON object with un and uid fields, the uid
                    // coming from DE.getUserId(), Base64-encoded.
                    urlConnection.setRequestProperty("X-API-OPERATOR", Base64.encode(uObject.toString().getBytes()));

                    urlConnection.connect();
                    // getContentLength is -1 when the server gives no length. The percentage then
                    // stays at 0, and no progress messages are sent.
                    long bytetotal = urlConnection.getContentLength();
                    long bytesum = 0;
                    int byteread = 0;
                    is = urlConnection.getInputStream();
                    String contentEncoding = urlConnection.getContentEncoding();
                    // The stream is wrapped to match the response encoding, so the file holds
                    // decompressed bytes. bytesum counts those decompressed bytes.
                    if ("gzip".equalsIgnoreCase(contentEncoding)) {
                        is = new GZIPInputStream(is);
                    } else if ("deflate".equalsIgnoreCase(contentEncoding)) {
                        is = new InflaterInputStream(is);
                    }

                    File fileCacheDir = BaseApplication.getInstance().getCacheDir();       //获得缓存的目录
                    fileCacheDir = new File(fileCacheDir + "/EAMP/Download/");
                    if (!fileCacheDir.exists()) {// 如果路径不存在
                        boolean success = fileCacheDir.mkdirs();// 创建路径
                        if (!success) {
                            mHandler.sendEmptyMessage(1019);
                            return;
                        }
                    }
                    // The name is the current date-time string followed by the URL-decoded last
                    // path segment. Anything up to the last / or \ inside the decoded text is cut
                    // away, so ".../a%2Fb.pdf" saves as date-time plus "b.pdf". A query string
                    // after the segment stays in the name.
                    String dateTime = DateUtil.getCurrentDateTime1();
                    String fileNamed = "";
                    try {
                        String decodedName = URLDecoder.decode(
                                urlD.substring(urlD.lastIndexOf("/") + 1, urlD.length()),
                                "UTF-8");
                        decodedName = decodedName.substring(Math.max(decodedName.lastIndexOf('/'), decodedName.lastIndexOf('\\')) + 1);
                        fileNamed = dateTime + decodedName;
                    } catch (Exception e) {
                        // 解码失败时使用原始文件名，过长时只保留末尾79个字符
                        String rawName = urlD.substring(urlD.lastIndexOf("/") + 1, urlD.length());
                        if (rawName.length() > 80) {
                            fileNamed = dateTime + rawName.substring(rawName.length() - 79, rawName.length());
                        } else {
                            fileNamed = dateTime + rawName;
                        }
                    } finally {
                        // If no name was set by the steps above, the finally block applies the
                        // same raw-segment rule again.
                        if (TextUtils.isEmpty(fileNamed)) {
                            String rawName = urlD.substring(urlD.lastIndexOf("/") + 1, urlD.length());
                            if (rawName.length() > 80) {
                                fileNamed = dateTime + rawName.substring(rawName.length() - 79, rawName.length());
                            } else {
                                fileNamed = dateTime + rawName;
                            }
                        }
                    }
                    final File fileNamedF = new File(fileCacheDir, fileNamed);
                    // The resolved file must lie directly inside the download folder. A name whose
                    // canonical path leaves it is refused with 1019, and nothing is written.
                    if (!fileNamedF.getCanonicalPath().startsWith(fileCacheDir.getCanonicalPath() + File.separator)) {
                        mHandler.sendEmptyMessage(1019);
                        return;
                    }
                    mFileOutputStream = new FileOutputStream(fileNamedF);
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int percentage = 0;
                    while ((byteread = is.read(buffer)) != -1) {
                        bytesum += byteread; // 统计总字节数
                        mFileOutputStream.write(buffer, 0, byteread); //写入文件
                        // For example, with 200000 bytes in total, after 30720 bytes the value is
                        // 100*30720/200000 = 15. A message is sent only when this whole number
                        // differs from the last one, so each percent is reported once.
                        Long percentGress = bytetotal > 0 ? 100 * bytesum / bytetotal : 0L;
                        if (percentGress.intValue() != percentage) {
                            Message msg = Message.obtain();
                            msg.what = 1005;
                            msg.arg1 = percentGress.intValue();
                            mHandler.sendMessage(msg);
                        }
                        percentage = percentGress.intValue();
                    }
                    // A failure to find a viewer for the file is only printed, so the 1006
                    // completion message still follows.
                    try {
                        // 获取文件的mime类型
                        String type = FileUtil.getMIMEType(fileNamedF.getPath());
                        Intent intent = FileUtil.getUriIntent(context, type, fileNamedF);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Message msg = Message.obtain();
                    msg.what = 1006;
                    msg.obj = fileNamedF.getPath();
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(1019);
                } finally {
                    // 关闭资源
                    if (mFileOutputStream != null)
                        try {
                            mFileOutputStream.close();
                        } catch (IOException e) {

                        }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {

                        }
                    }
                    // 断开连接
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                        urlConnection = null;
                    }
                }

            }

        }).start();

    }

    /**
     * Meant for a request-intercept hook. The requested URL is matched by substring against a
     * fixed set of names, and a response is built from local storage or the APK assets. It returns
     * null for unmatched URLs or on an IOException, letting the WebView fetch the resource over
     * the network. The first matching branch wins, so the order of the checks matters.
     */
    public static WebResourceResponse getLocalSource(Context context, String url) {
        String version = BaseApplication.getInstance().getAppVersion();
        boolean isCss = false;
        // For these two bundle names, a downloaded module matching the app version is preferred.
        // Its folder and file name come from the global variable keyed by component and version,
        // for example <appPath>/<version>/ant-reactmobile/<m>/<m>.css. The asset with the
        // requested name is used only when that file is absent.
        if (url.contains("index.b927fb77.css") || url.contains("index.6611214e.js")) {
            try {
                isCss = url.contains("index.b927fb77.css");
                String componentName = "ant-reactmobile";
                String modules = DE.getGlobalVar(componentName, version);
                String fileDir = StorageEngine.getAppPath() + "/" + version + "/" + componentName + "/" + modules + "/" + modules + (!isCss ? ".js" : ".css");
                if (FileUtil.isExistsFile(fileDir)) {
                    return new WebResourceResponse(!isCss ? "application/x-javascript" : "text/css", "UTF-8", new FileInputStream(fileDir));
                }
                return new WebResourceResponse(!isCss ? "application/x-javascript" : "text/css", "UTF-8", context.getAssets().open(isCss ? "index.b927fb77.css" : "index.6611214e.js"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (url.contains("index.d5606635.css") || url.contains("index.cb93011d.js")) {
            try {
                isCss = url.contains("index.d5606635.css");
                String componentName = "bigdata-reactmobile";
                String modules = DE.getGlobalVar(componentName, version);
                String fileDir = StorageEngine.getAppPath() + "/" + version + "/" + componentName + "/" + modules + "/" + modules + (!isCss ? ".js" : ".css");
                if (FileUtil.isExistsFile(fileDir)) {
                    return new WebResourceResponse(!isCss ? "application/x-javascript" : "text/css", "UTF-8", new FileInputStream(fileDir));
                }
                return new WebResourceResponse(!isCss ? "application/x-javascript" : "text/css", "UTF-8", context.getAssets().open(isCss ? "index.d5606635.css" : "index.cb93011d.js"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (url.contains("fastclick.js")) {
            try {
                return new WebResourceResponse("application/x-javascript", "UTF-8", context.getAssets().open("fastclick.js"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (url.contains("cn.ttf")) {
            try {
                return new WebResourceResponse("application/octet-stream", "UTF-8", context.getAssets().open("fonts/cn.ttf"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (url.contains("cn_w.ttf")) {
            try {
                return new WebResourceResponse("application/octet-stream", "UTF-8", context.getAssets().open("fonts/cn_w.ttf"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (url.contains("icomoon.eot")) {
            try {
                return new WebResourceResponse("application/vnd.ms-fontobject", "UTF-8", context.getAssets().open("fonts/icomoon.eot"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (url.contains("icomoon.svg")) {
            try {
                return new WebResourceResponse("image/svg+xml", "UTF-8", context.getAssets().open("fonts/icomoon.svg"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (url.contains("icomoon.ttf")) {
            try {
                return new WebResourceResponse("application/octet-stream", "UTF-8", context.getAssets().open("fonts/icomoon.ttf"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (url.contains("icomoon.woff")) {
            try {
                return new WebResourceResponse("application/font-woff", "UTF-8", context.getAssets().open("fonts/icomoon.woff"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (url.contains("jssdk.js")) {
            try {
                return new WebResourceResponse("application/octet-stream", "UTF-8", context.getAssets().open("jssdk.js"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }  else if (url.contains("eamp.style.css")) {
            try {
                return new WebResourceResponse("text/css", "UTF-8", context.getAssets().open("fonts/eamp.style.css"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * base64 to File
     * @param base64Code
     * @throws Exception
     */
    public void decoderBase64File(String base64Code) throws Exception {
        saveBitmap(Base64ToBitMap(base64Code));
    }
    /**
     * Text with a comma is taken as a data URI such as "data:image/png;base64,AAAA", and only the
     * part after the first comma is decoded. Invalid Base64 makes decode throw
     * IllegalArgumentException. Bytes that are not an image make decodeByteArray return null.
     */
    public Bitmap Base64ToBitMap(String imageString) {

        byte[] bytes;
        if(imageString.contains(",")) {
            bytes = android.util.Base64.decode(imageString.split(",")[1], android.util.Base64.DEFAULT);
        } else {
            bytes = android.util.Base64.decode(imageString, android.util.Base64.DEFAULT);
        }

        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Writes a quality-100 JPEG to external storage /EAMP/Camera/<millis>.jpg. It then broadcasts
     * a media-scan request for that file, so the new image shows up for other apps. The success
     * toast is posted to the UI thread because callers may be on another thread. A null bitmap
     * throws NullPointerException from compress, which is not caught here.
     */
    private void saveBitmap(Bitmap bitmap) {
        String basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/EAMP/Camera/";
        File file = new File(basePath + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file.getPath());
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastManager.getInstance(context).showToast("图片保存成功");

                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(outputStream);
        }

    }
}
