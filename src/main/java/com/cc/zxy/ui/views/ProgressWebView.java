/*
 * Frame layout wrapping a com.tencent.smtt WebView with a centred large spinner laid over the
 * page, configured for JavaScript, DOM storage and an app-private database directory. The inner
 * WebChromeClient drives the spinner: any progress below 100 shows it, while 100 hides it, sets
 * the public finish flag and notifies the optional progress listener. Most public methods forward
 * straight to the WebView. setVisibility is redirected to the WebView, so setVisibilityLayout is
 * the way to hide the frame itself.
 */
package com.cc.zxy.ui.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class ProgressWebView extends FrameLayout {

    private WebView webview;
    private ProgressBar progressbar;

    private LinearLayout linearLayout;
    public boolean finish = false;

    private webViewProgressListener webViewProgressListener;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The spinner sits in a full-size LinearLayout with centre gravity, added as a child of
        // the WebView, so it covers the page and can be hidden as one unit.
        progressbar = new ProgressBar(context,null, android.R.attr.progressBarStyleLarge);
        webview = new WebView(context);
        linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.CENTER);

        webview.setLayoutParams(layoutParams);
        progressbar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        linearLayout.addView(progressbar);
        webview.addView(linearLayout);

        webview.setWebViewClient(new WebViewClient());
        // This WebChromeClient is the inner subclass below, which owns the spinner and the finish
        // flag.
        webview.setWebChromeClient(new WebChromeClient());

        addView(webview);

        //开启javascript
        webview.getSettings().setJavaScriptEnabled(true);

        //设置js打开新窗口
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setDatabaseEnabled(true);

        // Database files go in the app's private "database" directory, which getDir creates if it
        // is absent.
        String dir = context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webview.getSettings().setDatabasePath(dir);
        webview.getSettings().setDomStorageEnabled(true);
        // 设置缩放
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

        // 自动加载网页的内容. 图片资源
        webview.getSettings().setLoadsImagesAutomatically( true );
    }

    @Override
    public void setVisibility(int visibility) {
        webview.setVisibility(visibility);
    }

    public void setVisibilityLayout(int visibility){
        super.setVisibility(visibility);
    }

    public void loadUrl(String url){
        webview.loadUrl(url);
    }

    public void destroy(){
        webview.destroy();
    }

    public void setInitialScale(int scaleInPercent){
        webview.setInitialScale(scaleInPercent);
    }

    public void addJavascriptInterface(Object object, String name){
        webview.addJavascriptInterface(object,name);
    }

    public WebSettings getSettings() {
        return webview.getSettings();
    }

    class MWebViewClient extends WebViewClient{
        private Activity activity;
        public MWebViewClient() {
        }

        public MWebViewClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int i, String s, String s1) {

        }
    }

    public class WebChromeClient extends com.tencent.smtt.sdk.WebChromeClient{
        @Override
        public void onProgressChanged(WebView webView, int i) {
            // Progress runs from 0 to 100. finish is set at the first 100 and is not reset in this
            // class, so it stays true across later loads, while the spinner reappears for any
            // lower value.
            if(i == 100){
                linearLayout.setVisibility(GONE);
                if(webViewProgressListener != null){
                    webViewProgressListener.onWebViewLoadResponse();
                }
                finish = true;
            }else{
                if( linearLayout.getVisibility() == GONE){
                    linearLayout.setVisibility(VISIBLE);
                }
            }
            super.onProgressChanged(webView, i);
        }

        /**
         * 调整webview数据库的缓存大小，为预计大小的两倍
         */
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
                                            long estimatedSize, long totalUsedQuota,
                                            WebStorage.QuotaUpdater quotaUpdater) {
            // Example: a page that estimates 5 MB is granted a 10 MB quota, whatever is already
            // used.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }
    }

    public interface webViewProgressListener{
        public void onWebViewLoadResponse();
    }

    /**
     * The listener is read on each progress callback, so it may be set after loading has started;
     * passing null stops notifications.
     */
    public void setProgressListenr(webViewProgressListener webViewProgressListener){
        this.webViewProgressListener = webViewProgressListener;
    }

    public interface WebViewerrorListener{
        public void onReceivedError(WebView webView, int i, String s, String s1);
    }
}
