/*
 * Shows a notice's text, author and send time taken from intent extras, with a toolbar back arrow
 * that closes the screen. When a non-blank noticeId extra is present, it is reported to the server
 * as read through readMassNotice, and the reply is ignored.
 */
package creator.eamp.cc.im.ui.controller;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.im.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NoticeDetailActivity extends BaseActivity {

    private TextView detailContent;
    private TextView detailDate;
    private TextView noticePerson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        iniView();
    }

    private void iniView() {
        detailContent = (TextView) findViewById(R.id.notice_content_detail);
        detailDate = (TextView) findViewById(R.id.notice_date);
        noticePerson = (TextView) findViewById(R.id.notice_person);

        String detailContentStr = getIntent().getStringExtra("detail");
        String author = getIntent().getStringExtra("author");
        // The "time" extra must be a java.util.Date; it is passed to the formatter below as it is.
        Date sendTime = (Date) getIntent().getSerializableExtra("time");
        detailContent.setText(detailContentStr);
        // Shows the time as year-month-day and 24-hour time to the second in the device's default
        // time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        noticePerson.setText("发  布  人： " + author);
        detailDate.setText("发送时间： " + sdf.format(sendTime));
        Toolbar toolbar = (Toolbar) findViewById(R.id.notice_detail_toolbar);
        toolbar.setTitle("通知详情");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String noticeId = getIntent().getStringExtra("noticeId");
        if(!StrUtils.isBlank(noticeId))
            signMassGroupNotice(noticeId);
    }

    private void signMassGroupNotice(String noticeId) {
        Map params = new HashMap();
        params.put("noticeId", noticeId);
        // The callback returns true without looking at the result, so a failed read report has no
        // effect on the screen.
        ServerEngine.serverCall("readMassNotice", params, new ServerCallback() {
            @Override
            public boolean serverCallback(String api, Map<String, Object> result, boolean succ, int errCode, String msg, Map<String, Object> extraInfo) {
                return true;
            }
        });
    }
}
