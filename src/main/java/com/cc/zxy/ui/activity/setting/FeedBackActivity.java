/*
 * Collects a feedback category and message and posts them to the server. initView builds the
 * category grid from getTypeList, which also preselects the first category. It also wires a text
 * watcher that updates the character counter and the submit button color. A tap on the submit view
 * goes through onClick to submitFeedback, which builds headers and parameters and calls the REST
 * engine. The engine's callback only posts a message to mHandler, which shows a toast and, on
 * success, closes the screen.
 */
package com.cc.zxy.ui.activity.setting;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cc.zxy.bean.FeedbackTypeBean;
import com.cc.zxy.ui.adapter.FeedbackTypeRvAdapter;
import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.application.BaseApplication;
import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.basic.NewBaseActivity;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈页面
 */
public class FeedBackActivity extends NewBaseActivity implements View.OnClickListener {

    /**
     * Each label's array index is what gets sent as the type parameter, so reordering these
     * entries changes the codes the server receives.
     */
    private static final String[] types = {"界面美观", "操作体验", "功能服务", "系统错误", "其他"};
    private static final int SUBMIT_SUCCESS = 1000;
    private static final int SUBMIT_FAIL = 1001;
    private RecyclerView recyclerView;
    private List<FeedbackTypeBean> typeList;
    private EditText feedbackContent;
    private TextView tv_word_count,tv_commit;
    /**
     * Selected category index as a string, e.g. "2" for the third label; getTypeList sets it to
     * "0" and every grid tap overwrites it.
     */
    private String type;
    private boolean isSelectedType;


    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the activity,
     * and handleMessage runs there rather than on the thread that delivers the server callback.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUBMIT_SUCCESS:
                    ToastManager.getInstance(FeedBackActivity.this).showToast("提交成功,感谢您的反馈！");
                    feedbackContent.setText("");
                    finish();
                    break;
                case SUBMIT_FAIL:
                    ToastManager.getInstance(FeedBackActivity.this).showToast("提交失败,请重新提交！");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        initView();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar_set);
        toolbar.setTitle("意见反馈");
        toolbar.setNavigationIcon(R.drawable.icon_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_word_count = findViewById(R.id.tv_word_count);
        tv_commit = findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);
        // Returning false leaves the long press unconsumed, so Android still performs the normal
        // click, and therefore onClick, when the finger lifts.
        tv_commit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                return false;
            }
        });
        feedbackContent = findViewById(R.id.text_feedback_content);
        feedbackContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the trimmed text, so surrounding spaces are ignored: "  ab " shows
                // "2/200", and whitespace-only input shows "0/200" with the gray button.
                if (!TextUtils.isEmpty(s.toString().trim())){
                    tv_commit.setBackgroundResource(R.drawable.shape_bg_blue);
                    int size = s.toString().trim().length();
                    tv_word_count.setText(size+"/200");
                } else {
                    tv_word_count.setText("0/200");
                    tv_commit.setBackgroundResource(R.drawable.shape_bg_gray);
                }
            }
        });
        recyclerView = findViewById(R.id.rv_type);
        // Three columns, so the five categories lay out as a row of three and a row of two.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        final FeedbackTypeRvAdapter adapter = new FeedbackTypeRvAdapter(this, getTypeList());
        recyclerView.setAdapter(adapter);
        adapter.setSelectedListener(new FeedbackTypeRvAdapter.SelectedListener() {
            @Override
            public void selected(int position) {
                final FeedbackTypeBean current = typeList.get(position);
                type = position+"";
                // Tapping the selected item clears it and leaves nothing selected; tapping any
                // other item makes it the only selected one through resetItem.
                if (current.isSelected()){
                    current.setSelected(false);
                }else {
                    resetItem(position);
                }
                for (FeedbackTypeBean item : typeList){
                    if (!item.isSelected()){
                        isSelectedType = false;
                        continue;
                    }
                    isSelectedType = true;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Marks the item at position as selected and clears all the others, so at most one category is
     * selected afterwards.
     */
    private void resetItem(int position){
        for (int i = 0;i<typeList.size();i++){
            if (i == position){
                typeList.get(i).setSelected(true);
            }else {
                typeList.get(i).setSelected(false);
            }
        }
    }

    /**
     * Builds the beans in the order of types and assigns typeList as a side effect, which the
     * selection listener and resetItem read later.
     */
    private List<FeedbackTypeBean> getTypeList() {
        typeList = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            FeedbackTypeBean typeBean = new FeedbackTypeBean();
            if (i == 0){
                typeBean.setSelected(true);
                type = i+"";
                isSelectedType = true;
            }else {
                typeBean.setSelected(false);
            }
            typeBean.setName(types[i]);
            typeList.add(typeBean);
        }
        return typeList;
    }

    /**
     * 服务器请求是否提交成功反馈
     */
    private void submitFeedback() {
        // Rejects blank content before the progress indicator is shown, so no request goes out for
        // whitespace-only text.
        if (StrUtils.isBlank(feedbackContent.getText().toString().trim())) {
            ToastManager.getInstance(FeedBackActivity.this).showToast("请输入反馈内容");
            return;
        }
        showProgress("提交中...");
        Map<String, Object> headers = new HashMap<>();
        // categoryId comes from the global variable store and is sent as a header, not in the
        // body.
        headers.put("categoryId", DE.getGlobalVar("categoryId"));
        Map<String, Object> params = new HashMap<>();
        // Falls back to "0", the first category, when type is null or empty.
        params.put("type", TextUtils.isEmpty(type) ? "0" : type);
        //获取手机唯一标识
        params.put("terminalId", BaseApplication.getInstance().getUUID());
        // Joins the version name and the application's version value, e.g. "2.1(35)" for name 2.1
        // and value 35; a null name concatenates as "null(35)".
        params.put("appVersion", getVersionName() + "(" + BaseApplication.getInstance().getAppVersion() + ")");
        params.put("contentMsg", feedbackContent.getText().toString().trim());
        ServerEngine.serverCallRest("POST", "/app/v1/feedbacks", headers, params, new ServerCallback() {
            @Override
            public boolean serverCallback(String callBackId, Map<String, Object> result, boolean success, int rspCode, String errMsg, Map<String, Object> autoCallBackParam) {
                closeProgress();
                // A 204 response counts as success even when success is false: success=false with
                // rspCode 204 sends SUBMIT_SUCCESS, while success=false with 500 sends
                // SUBMIT_FAIL.
                if (!success && rspCode != 204) {
                    mHandler.sendEmptyMessage(SUBMIT_FAIL);
                } else {
                    mHandler.sendEmptyMessage(SUBMIT_SUCCESS);
                }
                return false;
            }
        });
    }

    /**
     * 获取当前版本名称
     *
     * @return 当前版本名称
     */
    private String getVersionName() {
        // Returns the installed package's versionName; any failure in the lookup is printed and
        // yields null.
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            return String.valueOf(pi.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    @Override
    public void onClick(View view) {
        // Only the submit view is handled here; for empty text it shows the toast and returns
        // before submitFeedback runs.
        if (view == tv_commit){
            if (TextUtils.isEmpty(feedbackContent.getText().toString().trim())) {
                ToastManager.getInstance(FeedBackActivity.this).showToast(
                        "请输入反馈内容");
                return;
            }
            submitFeedback();
        }
    }
}
