/*
 * Shows a contact's profile for the userId passed in the launching intent: name, avatar with a
 * sex-based default image, sex icon and position text, plus either an add-friend or a send-message
 * button. Data comes from the local contact store first; when the id is not found there, a REST
 * GET fetches it, builds a Contact and hands it to the UI thread. If the position text ends up
 * empty, a second POST request looks it up. The friend flag starts from the local private-contact
 * search, can be raised by the contact's own isFriend value, and decides which button shows.
 */
package com.cc.zxy.ui.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavo.eamp.ccppp.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.db.dbhelper.ContactDaoHelper;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.contacts.activity.FriendAuthActivity;
import creator.eamp.cc.contact.ui.saas.viewmodel.FriendsHelperViewModel;
import creator.eamp.cc.im.ui.controller.MessageDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人详情
 */
public class MySessionUserActivity extends BaseActivity{

    private ImageView ivHead;
    private ImageView ivSex;
    private TextView tvName;
    private TextView mOrgTextView;
    /**
     * Set only by queryUserInfo from the server response; setFriendType reads its showAdd value,
     * so it stays null when the contact came from the local store.
     */
    private Contact contact;
    private TextView tvAddFriend,sendMessage;

    protected String userId;
    /**
     * Starts from the local friend list in onCreate; setUserInfo can only change it from false to
     * true, never back.
     */
    private boolean isFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mysession_user);
        userId = getIntent().getStringExtra("userId");
        // An empty keyword with the "private" type; the returned list is what the userId is
        // checked against to decide friendship.
        ArrayList<Contact> contactArrayList = ContactDaoHelper.getSearchResult("", "private");
        isFriend = FriendsHelperViewModel.isFriend(userId, contactArrayList);
        // A blank id finishes the screen at once, so initView and initData never run and no view
        // field is bound.
        if(StrUtils.isBlank(userId)){
            ToastManager.getInstance(this).showToast("无法获取用户详情！");
            finish();
        }else{
            initView();
            initData();
        }
    }

    private void initView() {
        //导航条
        Toolbar toolbar = (Toolbar) findViewById(creator.eamp.cc.im.R.id.user_detail_toolbar);
        toolbar.setTitle("联系人详情");
        toolbar.setNavigationIcon(R.drawable.icon_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivHead = findViewById(creator.eamp.cc.im.R.id.iv_headImg);
        ivSex = findViewById(creator.eamp.cc.im.R.id.iv_sex);
        tvName = findViewById(creator.eamp.cc.im.R.id.tv_name);
        mOrgTextView = findViewById(creator.eamp.cc.im.R.id.tv_org);
        sendMessage = findViewById(creator.eamp.cc.im.R.id.send_message_btn);

        tvAddFriend = findViewById(R.id.add_friend);
        tvAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFriend();
            }
        });
        sendMessage.setOnClickListener(new OnClickAvoidForceListener(){
            @Override
            public void onClickAvoidForce(View view) {
                // Finishes any instance held in that static field, starts the message screen by
                // class name with the same userId, then finishes this screen too.
                if(MessageDetailsActivity.instance != null){
                    MessageDetailsActivity.instance.finish();
                }
                Intent it = new Intent();
                it.setClassName(MySessionUserActivity.this,"com.cc.zxy.ui.activity.im.MyMessageDetailsActivity");
                it.putExtra("userId",userId);
                startActivity(it);
                finish();
            }
        });
    }

    private void initData() {
        // A local hit renders synchronously; a miss goes to the server and renders later in its
        // callback, which finishes the screen on failure.
        Contact contactTem = ContactDaoHelper.queryContactById(userId);
        if(contactTem == null){
            queryUserInfo();//获取用户（好友）详情
        }else{
            setUserInfo(contactTem);
        }
        // Runs before any server reply with the flag from onCreate; setUserInfo calls it again
        // once contact data is applied.
        setFriendType();
        // When the id equals DE.getUserId(), both buttons are hidden; setFriendType repeats the
        // same check, so later calls keep them hidden.
        if(DE.getUserId().equals(userId)){
            tvAddFriend.setVisibility(View.GONE);
            sendMessage.setVisibility(View.GONE);
        }
    }

    /**
     * 设置 添加好友/发送信息 按钮状态
     */
    private void setFriendType(){
        // Rules apply in order and later ones override earlier ones: the friend flag picks one
        // button, a matching own id hides both, the dontshowAdd extra hides add, and finally a
        // server showAdd value decides for non-friends. Example: a non-friend with dontshowAdd
        // true and showAdd "1" ends with the add button visible, because the last check runs after
        // the extra.
        if(isFriend){
            sendMessage.setVisibility(View.VISIBLE);
            tvAddFriend.setVisibility(View.GONE);
        }else{
            tvAddFriend.setVisibility(View.VISIBLE);
            sendMessage.setVisibility(View.GONE);
        }
        if(DE.getUserId().equals(userId)){
            tvAddFriend.setVisibility(View.GONE);
            sendMessage.setVisibility(View.GONE);
        }
        boolean dontshowAdd = getIntent().getBooleanExtra("dontshowAdd",false);
        if(dontshowAdd){
            tvAddFriend.setVisibility(View.GONE);
        }

        // Only reached for non-friends whose contact came from the server, since contact is null
        // otherwise; "1" shows add, any other non-null value hides both buttons.
        if(!isFriend && contact!=null && contact.getValue("showAdd")!=null){
            if("1".equals(contact.getValue("showAdd"))){
                tvAddFriend.setVisibility(View.VISIBLE);
                sendMessage.setVisibility(View.GONE);
            }else{
                sendMessage.setVisibility(View.GONE);
                tvAddFriend.setVisibility(View.GONE);
            }
        }
    }

    //页面赋值
    private void setUserInfo(Contact contactTem) {
        tvName.setText(contactTem.getName());

        String head = contactTem.getEmp_head_img();

        // Code "2" picks the woman default image and girl icon, "1" the man default and boy icon;
        // any other value leaves the sex icon untouched and uses the generic default image.
        if("2".equals(contactTem.getEmp_sex())) {
            ivSex.setImageResource(creator.eamp.cc.im.R.drawable.icon_sex_girl);
            GlideUtil.getInstance().loadImage(this,R.drawable.default_contact_woman,head,ivHead);
            ivSex.setVisibility(View.VISIBLE);
        }else if("1".equals(contactTem.getEmp_sex())) {
            ivSex.setImageResource(creator.eamp.cc.im.R.drawable.icon_sex_boy);
            GlideUtil.getInstance().loadImage(this,R.drawable.default_contact_man,head,ivHead);
            ivSex.setVisibility(View.VISIBLE);
        }else{
            GlideUtil.getInstance().loadImage(this,R.drawable.default_contact,head,ivHead);
        }
        ArrayList<Map<String,Object>> orgAttrs = null;
        // Contacts read from the database hold this value as a List; any other value is turned
        // into text and parsed with Gson as a list of maps.
        if(contactTem.getValue("$orgAttrs") instanceof List){//计入数据库中为List
            orgAttrs = (ArrayList<Map<String,Object>>)contactTem.getValue("$orgAttrs");
        }else{
            orgAttrs = new Gson().fromJson(StrUtils.o2s(contactTem.getValue("$orgAttrs")), new TypeToken<ArrayList<Map<String,Object>>>(){}.getType());
        }

        // Position comes from the first org entry's attrs.user_position when set, else from the
        // contact's own user_position string, else the text is cleared.
        if(orgAttrs!=null && !orgAttrs.isEmpty()
                && orgAttrs.get(0).containsKey("attrs")) {
            Map attrsMap = (Map)orgAttrs.get(0).get("attrs");
            if(attrsMap.get("user_position") != null){
                mOrgTextView.setText(StrUtils.o2s(attrsMap.get("user_position")));
            }else if(contactTem.getValue("user_position") != null &&
                    contactTem.getValue("user_position") instanceof String){
                String postionStr = (String)contactTem.getValue("user_position");
                if(TextUtils.isEmpty(postionStr)){
                    mOrgTextView.setText("");
                }else{
                    mOrgTextView.setText(postionStr);
                }
            }else{
                mOrgTextView.setText("");
            }
        }else if(contactTem.getValue("user_position") != null &&
                contactTem.getValue("user_position") instanceof String){
            String postionStr = (String)contactTem.getValue("user_position");
            if(TextUtils.isEmpty(postionStr)){
                mOrgTextView.setText("");
            }else{
                mOrgTextView.setText(postionStr);
            }
        }else{
            mOrgTextView.setText("");
        }

        // Keeps true when already known as a friend; otherwise takes the contact's isFriend value
        // through StrUtils.o2b.
        if(!isFriend){
            isFriend = StrUtils.o2b(contactTem.getValue("isFriend"));
        }
        setFriendType();
        // An empty position triggers the POST lookup, which may fill the text in later.
        if(TextUtils.isEmpty(mOrgTextView.getText().toString())){
            queryUserInfoNew();
        }
    }

    //获取用户（好友）详情
    private void queryUserInfo() {
        Map<String,Object> params = new HashMap<>();
        params.put("userId", userId);
        // The progress shown here is closed first in the callback, on success and failure alike.
        showProgress();
        ServerEngine.serverCallRest("GET", "/cp/v2/contacts/"+userId, null,
                null, new ServerCallback(){
            @Override
            public boolean serverCallback(String requestUrl, Map<String, Object> bizData,
                                          boolean isSuccess, int httpStauts,
                                          String returnMsg, Map<String, Object> ext) {
                closeProgress();
                // Failure or a missing body shows a toast and finishes the screen; all UI work
                // from this callback is posted with runOnUiThread.
                if(!(isSuccess && bizData!=null) ){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastManager.getInstance(MySessionUserActivity.this).showToast("获取用户信息失败！");
                            finish();
                        }
                    });

                }else{
                    final Map data = (Map)bizData.get("data");
                    if(data!=null && data.size()>0){
                        // Kept in the field so that setFriendType can read its showAdd value.
                        contact = new Contact(data,false,null);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setUserInfo(contact);
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastManager.getInstance(MySessionUserActivity.this).showToast("获取用户信息失败！");
                                finish();
                            }
                        });
                    }
                }
                return false;
            }
        });
    }

    /**
     * 添加好友
     */
    private void addFriend(){
        // Opens the friend-request screen for the same userId; this screen stays open underneath.
        Intent intent = new Intent(MySessionUserActivity.this, FriendAuthActivity.class);
        intent.putExtra("userId",userId);
        startActivity(intent);
    }

    /**
     * 根据userId获取用户岗位信息
     */
    private void queryUserInfoNew() {
        Map<String,Object> params = new HashMap<>();
        params.put("userId", userId);
        ServerEngine.serverCallRest("POST", "/appbusiness/v1/userResult",
                null, params, new ServerCallback(){
            @Override
            public boolean serverCallback(String requestUrl, Map<String, Object> bizData,
                                          boolean isSuccess, int httpStauts,
                                          String returnMsg, Map<String, Object> ext) {
                // A failed request clears the position text; a successful reply with an empty or
                // missing data list leaves it unchanged.
                if(!(isSuccess && bizData!=null) ){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mOrgTextView.setText("");
                        }
                    });

                }else{
                    final List data = (List)bizData.get("data");
                    if(data!=null && data.size()>0){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the first result entry is read; without a userPosition key
                                // the text keeps its previous value.
                                if(data.get(0) != null && ((Map)data.get(0)).containsKey("userPosition")){
                                    String userPosition = StrUtils.o2s(((Map)data.get(0)).get("userPosition"));
                                    if(TextUtils.isEmpty(userPosition)){
                                        mOrgTextView.setText("");
                                    }else{
                                        mOrgTextView.setText(userPosition);
                                    }
                                }
                            }
                        });
                    }
                }
                return false;
            }
        });
    }
}
