/*
 * Shows a PDF fetched from the URL in the "pdfUrl" extra, with the "title" extra as the toolbar
 * title. onCreate shows progress and then either finishes on a blank URL or calls downloadFile.
 * downloadFile opens the HTTP connection on a worker thread, wraps the stream for gzip or deflate,
 * and hands it to PDFView on the UI thread. The load-complete and error listeners hide progress
 * and close the stream. A failure while connecting is sent to mHandler, which hides progress and
 * shows a failure toast. The fields in and urlConnection are shared between the worker thread and
 * the UI callbacks.
 */
package com.cc.zxy.ui.activity.webview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.velvavo.eamp.ccppp.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.json.JSONObject;

public class PDFViewerActivity extends BaseActivity {
    private PDFView pdfView;
    /**
     * Holds the connection while the request is being set up, so the finally block can disconnect
     * it if a step throws.
     */
    private HttpURLConnection urlConnection;

    /**
     * The response stream, possibly wrapped for decompression. PDFView reads it on the UI thread,
     * and it is closed by whichever load listener fires.
     */
    private InputStream in = null;
    /**
     * The what value mHandler acts on; any other message is ignored.
     */
    public static final int MSG_JS_DOWN_LOAD_ERR = 10119;
    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * the UI even when sent from the worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_JS_DOWN_LOAD_ERR) {
                closeProgress();
                ToastManager.getInstance(PDFViewerActivity.this).showToast("文件预览失败！");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_pdf);
        String title = getIntent().getStringExtra("title");
        final String pdfUrl = getIntent().getStringExtra("pdfUrl");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);//设置导航图标

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });//左导航图标单击事件
        toolbar.setTitle(StrUtils.o2s(title));//设置主标题文本
        // Progress is shown before the URL check, and it is still shown when the blank-URL branch
        // finishes the activity.
        showProgress();
        if (StrUtils.isBlank(pdfUrl)) {
            ToastManager.getInstance(this).showToast("文件路径无效，预览失败！");
            finish();
        } else {
            pdfView = (PDFView) findViewById(R.id.pdfView);
            downloadFile(pdfUrl);
        }

    }

    /**
     * 下载文件并在 PDFView 中预览
     */
    protected void downloadFile(final String urlD){
        // The network work runs on a background thread because Android does not allow it on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                in = null;
                try {
                    URL url = new URL(urlD);
                    // This first connection is used only to read a Location header. The request is
                    // then reopened, either to that target or to the original URL, so only one
                    // redirect hop is followed.
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // 判断是否需要跳转，需要的话跳转，再次获取连接
                    if (conn.getHeaderField("Location") != null) {
                        url = new URL(conn.getHeaderField("Location"));
                        conn.disconnect();
                        conn = (HttpURLConnection) url.openConnection();
                    }
                    else {
                        conn.disconnect();
                        conn = (HttpURLConnection) new URL(urlD).openConnection();
                    }
                    // Stored so the finally block disconnects it if anything between here and the
                    // stream handoff throws.
                    urlConnection = conn;
                    conn.setRequestMethod("GET");
                    conn.setDoOutput(false);
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestProperty("Connection", "Keep-Alive");// 維持長連接
                    conn.setRequestProperty("Charset", "UTF-8");
                    // Because compression is requested by hand here, the response is decoded by
                    // hand below.
                    conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
                    JSONObject operatorJson = new JSONObject();
                    operatorJson.put("un", "");
                    operatorJson.put("uid", DE.getUserId());
                    // Sends the current user id, with an empty "un", as Base64-encoded JSON in a
                    // custom header.
                    conn.setRequestProperty("X-API-OPERATOR", Base64.encode(operatorJson.toString().getBytes()));
                    conn.connect();
                    in = conn.getInputStream();
                    String encoding = conn.getContentEncoding();
                    // For example, Content-Encoding "gzip" wraps the stream in GZIPInputStream; a
                    // missing or unknown encoding leaves it raw.
                    if ("gzip".equalsIgnoreCase(encoding)) {
                        in = new GZIPInputStream(in);
                    } else if ("deflate".equalsIgnoreCase(encoding)) {
                        in = new InflaterInputStream(in);
                    }
                    // Cleared before the handoff so the finally block does not disconnect while
                    // PDFView is still reading the stream.
                    urlConnection = null;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // fromStream reads the shared field in; each listener below closes it
                            // once loading ends either way.
                            pdfView.fromStream(in)
                                    .onLoad(new OnLoadCompleteListener() {
                                        @Override
                                        public void loadComplete(int nbPages) {
                                            closeProgress();
                                            if (in != null) {
                                                try {
                                                    in.close();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }).onError(new OnErrorListener() {
                                @Override
                                public void onError(Throwable t) {
                                    closeProgress();
                                    ToastManager.getInstance(PDFViewerActivity.this).showToast("文件预览失败");
                                    if (in != null) {
                                        try {
                                            in.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).load();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    // Still on the worker thread, so the progress and toast work goes through
                    // mHandler.
                    mHandler.sendEmptyMessage(MSG_JS_DOWN_LOAD_ERR);
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                        urlConnection = null;
                    }
                }
            }
        }).start();
    }

}
