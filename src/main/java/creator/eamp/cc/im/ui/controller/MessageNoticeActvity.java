/*
 * Lets the user write a group notice of at most 85 characters and returns its text to the caller.
 * On creation it asks the server for the group's members using the sessionId extra. The callback
 * posts the reply to mHandler, which turns the member userIds into a quoted list, loads the
 * matching contacts from the local database, and shows them in a horizontal list with their count.
 * The send menu item returns the text with result -1 and finishes, while back returns result 0.
 */
package creator.eamp.cc.im.ui.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.db.dbhelper.ContactDaoHelper;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.im.R;
import creator.eamp.cc.im.ui.adapter.MemberListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageNoticeActvity extends BaseActivity  {

    private MemberListAdapter adapter;
    private TextView numm;
    private TextView word_num;

    /**
     * Latest text seen in onTextChanged; afterTextChanged reads its length to decide whether to
     * trim.
     */
    private CharSequence temp;
    private EditText editNotice;//通知内容

    private String sessionId = "";
    /**
     * Null until the member reply is handled, and it stays null when that reply lists no members.
     */
    private List<Contact> opposites = null;
    private String inputNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notice);
        sessionId = getIntent().getStringExtra("sessionId");
        // The request goes out before the views and adapter are set up; its result is applied
        // later through mHandler.
        queryGroupMembers();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("发通知");
        toolbar.inflateMenu(R.menu.chat_detail_toolbar_menu);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageNoticeActvity.this.finish();
            }
        });


        // The shared chat detail menu is reused: the group chat item becomes the send button and
        // the add friend item is hidden.
        MenuItem sendItem =  toolbar.getMenu().findItem(R.id.group_chat);
        MenuItem friItem =  toolbar.getMenu().findItem(R.id.add_friend);
        friItem.setVisible(false);
        sendItem.setIcon(R.drawable.chat_send);

        word_num = (TextView) findViewById(R.id.word_num);
        editNotice = (EditText) findViewById(R.id.message_edit_notice);
        TextView opos=(TextView)findViewById(R.id.opositer_name);
        numm=(TextView)findViewById(R.id.opositer_num);
        opos.setText("成员");

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Blank text keeps the screen open with a toast; otherwise the text is returned as
                // the "text" extra with result -1 (RESULT_OK).
                inputNotice = editNotice.getText().toString();
                if (!StrUtils.isBlank(inputNotice)) {
                    Intent intent = new Intent();
                    intent.putExtra("text", inputNotice);
                    setResult(-1, intent);
                    MessageNoticeActvity.this.finish();
                } else {
                    ToastManager.getInstance(MessageNoticeActvity.this).showToast("通知内容不能为空！");
                }
                return false;
            }
        });


        RecyclerView recy = (RecyclerView)findViewById(R.id.message_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recy.setLayoutManager(layoutManager);
        adapter = new MemberListAdapter(this);
        // At this point the adapter gets whatever opposites holds, which is null until the member
        // reply has been handled; QUERY_MEMBERS_OK sets the list again.
        adapter.setDataList(opposites);
        recy.setAdapter(adapter);
        editNotice.addTextChangedListener(new TextWatcher() {
            private int editStart;
            private int editEnd ;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the characters left: 80 typed gives "5字", and above the limit
                // it goes negative until the text is trimmed.
                int number = 85 - s.length();
                word_num.setText(number + "字");
                editStart = editNotice.getSelectionStart();
                editEnd = editNotice.getSelectionEnd();
                // Once the text exceeds 85 characters, the selection plus the character before it
                // is deleted and the text written back, which fires this watcher again with the
                // shorter text.
                if (temp.length() > 85 ) {
                    s.delete(editStart-1, editEnd);
                    editNotice.setText(s);
                    editNotice.setSelection(editEnd);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back reports result 0 (RESULT_CANCELED) and returns no text.
        setResult(0);
        MessageNoticeActvity.this.finish();
    }

    private final int SEND_NOTICE_OK = 1000;
    private final int SEND_NOTICE_ERR = 1001;
    private final int QUERY_MEMBERS_OK = 1010;
    private final int QUERY_MEMBERS_ERR = 1011;

    /**
     * Created while the activity is constructed on the main thread, so the server replies posted
     * here are handled on the UI thread; every message first closes any progress dialog.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            closeProgress();
            switch (msg.what) {
                case QUERY_MEMBERS_OK: {
                    Map<String ,Object> resp = (Map<String ,Object>)msg.obj;
                    List<Map<String ,Object>> members  = (List<Map<String ,Object>>)resp.get("members");
                    // Builds a comma-separated list of quoted userIds for the database lookup,
                    // doubling any single quote inside an id: ids a and b'c become 'a','b''c'. The
                    // trailing comma is cut off next, and an empty list skips the lookup and
                    // leaves opposites null.
                    String members_str = "";
                    if(members!=null&&members.size()>0)
                    {
                        for(Map<String ,Object> mem:members)
                        {
                            members_str +="'"+StrUtils.o2s(mem.get("userId")).replace("'", "''")+"',";
                        }
                    }
                    members_str = members_str.length()>0 ? members_str.substring(0,members_str.length()-1) : members_str;
                    opposites = members_str.length()>0 ? ContactDaoHelper.getGroupMembers(members_str) : null;
                    adapter.setDataList(opposites);
                    adapter.notifyDataSetChanged();
                    // With no members the counter shows "0"; otherwise it shows the count followed
                    // by 人.
                    numm.setText(opposites!=null&&opposites.size()>0?String.valueOf(opposites.size())+"人" : "0");
                    break;
                }
                case QUERY_MEMBERS_ERR:{
                    ToastManager.getInstance(MessageNoticeActvity.this).showToast("查询群成员失败");
                    break;
                }
                case SEND_NOTICE_OK: {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editNotice.getWindowToken(), 0);
                    ToastManager.getInstance(getApplicationContext()).showToast("通知发送成功");
                    setResult(-1);
                    finish();
                    return false;
                }
                case SEND_NOTICE_ERR: {
                    ToastManager.getInstance(getApplicationContext()).showToast("群通知发送失败！");
                    return false;
                }
            }
            return false;
        }
    });
    /**
     * Sends the sessionId to the queryGroupMembers server call. Success passes the response map to
     * mHandler as QUERY_MEMBERS_OK; failure sends QUERY_MEMBERS_ERR, which only shows a toast.
     */
    private void queryGroupMembers(){
        Map<String ,Object> param = new HashMap<String ,Object>();
        param.put("sessionId",sessionId);
        ServerEngine.serverCall("queryGroupMembers", param, new ServerCallback() {
            @Override
            public boolean serverCallback(String tag, Map<String, Object> data, boolean success, int errorCode, String errorMsg, Map<String, Object> extra) {
                if(success){
                    Message message = Message.obtain();
                    message.what = QUERY_MEMBERS_OK;
                    message.obj = data;
                    mHandler.sendMessage(message);
                    return false;
                }else{
                    mHandler.sendEmptyMessage(QUERY_MEMBERS_ERR);
                    return false;
                }
            }
        });
    }


}
