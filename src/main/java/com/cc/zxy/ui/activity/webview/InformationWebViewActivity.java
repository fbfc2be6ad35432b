/*
 * Shows a news item's web page with a bottom bar for comments, favourite, share and like. The item
 * arrives as the optional serializable "newsBean" extra in onCreate. Each onResume, checkCommit
 * fires two independent server calls, one for comment and like statistics and one for favourite
 * status. Their callbacks write the shared fields commentNumber, dianzanTag, dianzanNumber and
 * isFavor, then call doCheckFavor, which repaints the bar on the UI thread. onClick changes
 * favourite and like state on the server and, on success, updates those same fields locally and
 * repaints the same way.
 */
package com.cc.zxy.ui.activity.webview;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.zxy.bean.HomeNewsBean;
import com.cc.zxy.ui.utils.IntentUtil;
import com.google.gson.Gson;
import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * webView and jsToJava, used below but not declared here, come from EampWebActivity.
 */
public class InformationWebViewActivity extends EampWebActivity implements View.OnClickListener {
    private View mBottomLayout;
    private ImageView mFavorImageView;
    private TextView mCommitTextView;
    private TextView mZanTextView;
    private ImageView mZanImageView;

    /**
     * Kept as the server's raw value and turned into an integer only when displayed.
     */
    private String commentNumber;
    /**
     * Flipped locally between 0 and 1 after each successful like request, without asking the
     * server again.
     */
    private int dianzanTag = 0; //0：未点赞  非0：已点赞
    /**
     * Changed by one locally on each successful like toggle; it is reloaded from the server only
     * on the next onResume.
     */
    private int dianzanNumber = 0;
    /**
     * Null until the isfavor request succeeds. onClick adds a favourite only when this is "0"; any
     * other value, null included, sends the remove request.
     */
    private String isFavor;

    /**
     * Stays null when the newsBean extra is absent; the bottom bar then stays hidden and most
     * click cases return early.
     */
    private HomeNewsBean.DataBean mCurrentBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No setContentView is called here, so the view lookups below depend on the layout set up
        // by the superclass's onCreate.
        super.onCreate(savedInstanceState);
        mBottomLayout = findViewById(R.id.ll_bottom);
        mFavorImageView = (ImageView) findViewById(R.id.iv_favor);
        mZanImageView = (ImageView) findViewById(R.id.iv_zan);
        mCommitTextView = (TextView) findViewById(R.id.tv_commit);
        mZanTextView = (TextView) findViewById(R.id.tv_zan);

        findViewById(R.id.tv_commit_detail).setOnClickListener(this);
        findViewById(R.id.fl_commit).setOnClickListener(this);
        findViewById(R.id.fl_collect).setOnClickListener(this);
        findViewById(R.id.fl_share).setOnClickListener(this);
        findViewById(R.id.fl_zan).setOnClickListener(this);
        // The extra is optional; without it the page still loads but the bar is never shown.
        if (getIntent().hasExtra("newsBean")) {
            mCurrentBean = (HomeNewsBean.DataBean) getIntent().getSerializableExtra("newsBean");
        }

        // The appended tokens let the loaded page recognise this client from its user agent.
        if (webView != null){
            String ua = webView.getSettings().getUserAgentString();
            webView.getSettings().setUserAgentString(ua + " client_Android OUT_ZHENXIE");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so counts changed in a comment page opened from here show up
        // on return.
        checkCommit();
    }

    /**
     * The two requests are independent and may finish in either order; each successful one calls
     * doCheckFavor, so the bar is repainted with whatever fields are set at that moment.
     */
    private void checkCommit() {
        if (mCurrentBean != null) {
            mBottomLayout.setVisibility(View.VISIBLE);

            Map<String, Object> paramsMap = new HashMap<>();
            // The article id is the old id when it is not blank, otherwise documentId as an
            // integer. For example, a blank oldId with documentId "123" sends wzId 123.
            if (StrUtils.isBlank(mCurrentBean.getOldId())) {
                paramsMap.put("wzId", StrUtils.o2i(mCurrentBean.getDocumentId()));
            } else {
                paramsMap.put("wzId", StrUtils.o2s(mCurrentBean.getOldId()));
            }
            // The like request in onClick sends the same application id.
            paramsMap.put("zxtYyId", "YOUR_ZXT_APP_ID");
            ServerEngine.serverCallRest("POST", "/typl/v1/plwzb/getPlwzbStatistics", null, null, paramsMap, new ServerCallback() {
                @Override
                public boolean serverCallback(String s, Map<String, Object> map, boolean success, int i, String s1, Map<String, Object> map1) {
                    // This runs on the network thread, so the fields are only written here and the
                    // views are touched later through doCheckFavor.
                    if (success && map != null) {
                        try {
                            // A missing or malformed "data" map throws into the empty catch and
                            // keeps the earlier values, but the bar is still repainted. The server
                            // keys are spelled "dianzang…", unlike the field names.
                            Map<String, Object> data = (Map<String, Object>) map.get("data");
                            commentNumber = StrUtils.o2s(data.get("commentNumber"));
                            dianzanNumber = StrUtils.o2i(data.get("dianzangNumber"));
                            dianzanTag = StrUtils.o2i(data.get("dianzangTag"));
                        } catch (Exception e) {

                        }
                        doCheckFavor();
                    }
                    return false;
                }
            });

            ServerEngine.serverCallRest("GET", String.format("/app/v1/pagestores/%s/isfavor", mCurrentBean.getDocumentId()), null, null, null, new ServerCallback() {
                @Override
                public boolean serverCallback(String s, Map<String, Object> map, boolean success, int i, String s1, Map<String, Object> map1) {
                    if (success && map != null) {
                        // Defaults to "0", so a response without a readable isfavor shows as not
                        // favourited, and a tap then tries to add it.
                        isFavor = "0";
                        try {
                            // The value goes through o2i and back to a string, so a server value
                            // of 1 is stored as "1".
                            isFavor = StrUtils.o2i(((Map<String, Object>) map.get("data")).get("isfavor")) + "";
                        } catch (Exception e) {
                        }
                        doCheckFavor();

                    }
                    return false;
                }
            });
        }
    }

    private void doCheckFavor() {
        // Callers are network callbacks, so the view updates are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The favourite icon is left alone until its status is known, so if the statistics
                // response arrives first it changes only the counts.
                if (isFavor != null) {
                    if ("0".equals(isFavor)) {
                        mFavorImageView.setImageResource(R.drawable.ic_collect);
                    } else {
                        mFavorImageView.setImageResource(R.drawable.ic_collected);
                    }
                }

                mCommitTextView.setText(StrUtils.o2i(commentNumber) + "");
                // Any non-zero tag shows the liked icon.
                if (dianzanTag == 0) {
                    mZanImageView.setImageResource(R.drawable.ic_zan);
                } else {
                    mZanImageView.setImageResource(R.drawable.ic_zan_ed);
                }
                mZanTextView.setText(dianzanNumber + "");
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_collect:
                if (mCurrentBean == null) {
                    return;
                }

                // "0" means not yet favourited, so a POST adds it; otherwise a PUT on the
                // document's pagestore path takes the else branch to remove it.
                if ("0".equals(isFavor)) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("infoId", mCurrentBean.getDocumentId());
                    String title = mCurrentBean.getTitle();
                    // Title fallback order: title, then subtitle, then the fixed default text when
                    // both are blank.
                    if (StrUtils.isBlank(title)) {
                        title = mCurrentBean.getSubtitle();
                    }
                    params.put("infoTitle", !StrUtils.isBlank(title) ? title : "示例平台");
                    params.put("type", "outlink");
                    params.put("url", mCurrentBean.getDetailUrl());
                    params.put("source", "资讯");

                    ServerEngine.serverCallRest("POST", "/app/v1/pagestores", null, null, params, new ServerCallback() {
                        @Override
                        public boolean serverCallback(String s, Map<String, Object> map, boolean success, int i, String s1, Map<String, Object> map1) {
                            // Only the local flag changes on success; on failure the icon keeps
                            // its old state.
                            if (success) {
                                isFavor = "1";
                                doCheckFavor();
                            }
                            return false;
                        }
                    });
                } else {
                    ServerEngine.serverCallRest("PUT", String.format("/app/v1/pagestores/%s", mCurrentBean.getDocumentId()), null, null, null, new ServerCallback() {
                        @Override
                        public boolean serverCallback(String s, Map<String, Object> map, boolean success, int i, String s1, Map<String, Object> map1) {
                            // The flag is set back to "0" so the next tap takes the add branch
                            // again.
                            if (success) {
                                isFavor = "0";
                                doCheckFavor();
                            }
                            return false;
                        }
                    });
                }

                break;
            // The comment icon and the comment-detail text both open the same comment list, keyed
            // by documentId as an integer.
            case R.id.fl_commit:
                if (mCurrentBean == null) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("url", "http://portal.example/webapp/szxapp/news/xl_pl.jsp?docId=" + StrUtils.o2i(mCurrentBean.getDocumentId()));
                bundle.putString("title", "评论列表");
                IntentUtil.startActivity(this, EampWebActivity.class, bundle);

                break;
            case R.id.tv_commit_detail:
                if (mCurrentBean == null) {
                    return;
                }

                bundle = new Bundle();
                bundle.putString("url", "http://portal.example/webapp/szxapp/news/xl_pl.jsp?docId=" + StrUtils.o2i(mCurrentBean.getDocumentId()));
                bundle.putString("title", "评论列表");
                IntentUtil.startActivity(this, EampWebActivity.class, bundle);
                break;
            case R.id.fl_share:
                if (mCurrentBean == null) {
                    return;
                }

                // When the page bridge is null, tapping share does nothing.
                if (jsToJava != null) {
                    String title = mCurrentBean.getTitle();
                    if (StrUtils.isBlank(title)) {
                        title = mCurrentBean.getSubtitle();
                    }
                    // Same title fallback as the favourite request.
                    title = !StrUtils.isBlank(title) ? title : "示例平台";
                    Map<String, Object> shareData = new HashMap<>();
                    shareData.put("title", title);
                    shareData.put("picUrl", "http://portal.example/szxapp/images/zxy_logo.jpg");
                    shareData.put("documentId", String.valueOf(mCurrentBean.getDocumentId()));
                    shareData.put("desc", StrUtils.o2s(mCurrentBean.getContent()));
                    shareData.put("url", String.valueOf(mCurrentBean.getDetailUrl()));
                    // The bridge receives the share fields wrapped under a "data" key, serialized
                    // with Gson.
                    Map<String, Object> payload = new HashMap<>();
                    payload.put("data", shareData);
                    jsToJava.and_oc_shareToWeiXin(new Gson().toJson(payload));
                }
                break;
            case R.id.fl_zan:
                // Liking takes two steps: first the document info is fetched to check whether
                // liking is allowed, and only then is the toggle request sent.
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("docId", StrUtils.o2i(mCurrentBean.getDocumentId()));
                ServerEngine.serverCallRest("GET", "/rest/rumsService/getDocInfoById", paramsMap, null, null, new ServerCallback() {
                    @Override
                    public boolean serverCallback(String s, Map<String, Object> map, boolean success, int i, String s1, Map<String, Object> map1) {
                        if (success) {
                            boolean canZan = true;
                            // Walks data → data → docExtField; if any level is missing, canZan
                            // stays true and the like goes ahead.
                            if (map.get("data") != null) {
                                map = (Map<String, Object>) map.get("data");
                                if (map.get("data") != null) {
                                    map = (Map<String, Object>) map.get("data");
                                    if (map.get("docExtField") != null) {
                                        map = (Map<String, Object>) map.get("docExtField");
                                        // Because map.get returns an Object, only a String value
                                        // equal to "1" blocks liking.
                                        if (map.get("PLKDZG") != null && "1".equals(map.get("PLKDZG"))) {
                                            canZan = false;
                                        }
                                    }
                                }
                            }

                            if (canZan) {
                                // This shadows the outer paramsMap. It uses the same id rule as
                                // checkCommit but under the key articleId.
                                Map<String, Object> paramsMap = new HashMap<>();
                                if (StrUtils.isBlank(mCurrentBean.getOldId())) {
                                    paramsMap.put("articleId", StrUtils.o2i(mCurrentBean.getDocumentId()));
                                } else {
                                    paramsMap.put("articleId", StrUtils.o2s(mCurrentBean.getOldId()));
                                }
                                // The same request is sent for both like and unlike; the local
                                // dianzanTag decides which way the count moves afterwards.
                                paramsMap.put("dianzangSign", 2);
                                paramsMap.put("zxtYyId", "YOUR_ZXT_APP_ID");
                                ServerEngine.serverCallRest("POST", "/typl/v1/pldianzang/wzPlGreat", null, null, paramsMap, new ServerCallback() {
                                    @Override
                                    public boolean serverCallback(String s, Map<String, Object> map, boolean success, int i, String s1, Map<String, Object> map1) {
                                        if (success) {
                                            // For example, tag 0 with count 5 becomes tag 1 with
                                            // count 6, and a second successful tap returns it to
                                            // tag 0 with count 5.
                                            if (dianzanTag == 0) {
                                                dianzanTag = 1;
                                                dianzanNumber = dianzanNumber + 1;
                                            } else {
                                                dianzanTag = 0;
                                                dianzanNumber = dianzanNumber - 1;
                                            }
                                            doCheckFavor();
                                        }
                                        return false;
                                    }
                                });
                            }else{
                                // This callback runs on the network thread, so the toast is shown
                                // on the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(InformationWebViewActivity.this, "温馨提示：管理员对该资讯设置了不允许点赞。", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                        }
                        return false;
                    }
                });
                break;
            default:
                break;
        }
    }
}
