/*
 * Collects a feedback message for a leader named by the "leaderId" and "leaderName" intent extras
 * and posts it to "/message/v1/add". The text watcher shows the trimmed length against 1500 and
 * switches the submit background between blue and grey. Clicking submit rejects empty text, then
 * submitFeedback re-checks blank text and the length, shows progress, sends the map through
 * ServerEngine, and on success shows a toast and closes.
 */
package com.cc.zxy.ui.activity.setting;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.basic.NewBaseActivity;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:  小秘书留言反馈页面
 */
public class XiaoMiShuFeedBackActivity extends NewBaseActivity implements View.OnClickListener {
    private TextView tv_commit;
    private TextView tv_word_count;
    private EditText feedbackContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaomishu);
        initView();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar_set);
        toolbar.setTitle("小秘书");
        // The toolbar's back icon simply finishes the page, with no confirmation.
        toolbar.setNavigationIcon(R.drawable.icon_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XiaoMiShuFeedBackActivity.this.finish();
            }
        });
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_word_count = (TextView) findViewById(R.id.tv_word_count);
        tv_commit.setOnClickListener(this);
        // Returning false leaves the long click unconsumed.
        tv_commit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
              return false;
            }
        });


        feedbackContent = (EditText) findViewById(R.id.text_feedback_content);

        feedbackContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter uses the trimmed length, so "  hi " shows "2/1500"; the colour
                // change is only visual, and the 1500 limit is enforced in submitFeedback.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    tv_commit.setBackgroundResource(R.drawable.shape_bg_blue);
                    int length = s.toString().trim().length();
                    tv_word_count.setText(length + "" + "/1500");
                } else {
                    tv_word_count.setText("0/1500");
                    tv_commit.setBackgroundResource(R.drawable.shape_bg_gray);

                }
            }
        });

        feedbackContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops a scrolling parent from stealing the gesture so the multi-line field can
                // scroll itself; returning false lets the EditText still handle the touch.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    private void submitFeedback() {
        // Both checks use trimmed text: whitespace-only input is rejected, and 1501 trimmed
        // characters exceed the limit.
        if (StrUtils.isBlank(feedbackContent.getText().toString().trim())) {
            ToastManager.getInstance(this).showToast("请输入反馈内容");
            return;
        } else {
            if (feedbackContent.getText().toString().trim().length() > 1500) {
                ToastManager.getInstance(this).showToast("字数超过限制");
                return;
            }
        }
        showProgress("提交中...");
        // The leader fields come from the intent and are null when absent; the content is sent
        // untrimmed, unlike the length check.
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("leaderId", getIntent().getStringExtra("leaderId"));
        data.put("leaderName", getIntent().getStringExtra("leaderName"));
        data.put("leaveUid", DE.getUserId());
        data.put("leaveUname", DE.getGlobalVar("userName"));
        data.put("leavePosition", DE.getGlobalVar("user_position"));
        data.put("leaveContent", feedbackContent.getText().toString());
        ServerEngine.serverCallRest("POST", "/message/v1/add",
                null, data, new ServerCallback() {
                    @Override
                    public boolean serverCallback(final String path, final Map<String, Object> params,
                                                  final boolean success, final int status, final String msg, final Map<String, Object> data) {
                        closeProgress();
                        // The toast and finish are posted to the UI thread whatever thread
                        // delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    ToastManager.getInstance(XiaoMiShuFeedBackActivity.this).showToast("留言成功!");
                                    finish();
                                } else {
                                    ToastManager.getInstance(XiaoMiShuFeedBackActivity.this).showToast("提交失败");
                                }
                            }
                        });
                        return false;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Empty text is caught here, so submitFeedback's own blank check is reached only through
        // other callers.
        if (v == tv_commit) {
            if (TextUtils.isEmpty(feedbackContent.getText().toString().trim())) {
                ToastManager.getInstance(this).showToast("请输入反馈内容");
            } else {
                submitFeedback();
            }
        }
    }
}
