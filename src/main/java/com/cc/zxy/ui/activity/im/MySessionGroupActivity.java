/*
 * Shows a group chat session's settings screen and carries out its edits: the member grid, the
 * group name, the head image, the pin-to-top and do-not-disturb switches, and leaving the group.
 * Each network call goes through ServerEngine or RestFileEngine and posts its outcome as a Message
 * to mHandler, which updates views and the local session database on the main thread. Members load
 * in two stages: queryGroupMembers collects user ids, then queryMembersDetail fetches full records
 * that fill the static memberLists and lastSelect lists. Adding and deleting members happen in
 * other activities started for a result, and onActivityResult either posts the picked ids or
 * reloads the list. A head-image change runs gallery pick, compression, upload and then editGroup;
 * on leaving, a changed name and the member ids are handed back to the caller.
 */
package com.cc.zxy.ui.activity.im;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velvavo.eamp.ccppp.R;
import com.google.gson.Gson;

import core.eamp.cc.base.constant.Constant;
import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.takephoto.app.TakePhoto;
import core.eamp.cc.base.takephoto.app.TakePhotoImpl;
import core.eamp.cc.base.takephoto.compress.CompressConfig;
import core.eamp.cc.base.takephoto.model.InvokeParam;
import core.eamp.cc.base.takephoto.model.TContextWrap;
import core.eamp.cc.base.takephoto.model.TResult;
import core.eamp.cc.base.takephoto.permission.InvokeListener;
import core.eamp.cc.base.takephoto.permission.PermissionManager;
import core.eamp.cc.base.takephoto.permission.TakePhotoInvocationHandler;
import core.eamp.cc.base.ui.adapter.BaseRecyclerAdapter;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;
import core.eamp.cc.net.upload.RestFileEngine;

import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.contacts.activity.MultiSelectActivity;
import creator.eamp.cc.im.dbhelper.IMDBHelper;
import creator.eamp.cc.im.dbhelper.SessionDaoHelper;
import creator.eamp.cc.im.moudle.MessageSession;
import creator.eamp.cc.im.ui.adapter.SessionGroupAdapter;
import creator.eamp.cc.im.ui.controller.DeleteGroupMembersActivity;
import creator.eamp.cc.im.utils.MsgChatDealUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the TakePhoto result listener, receiving the picked image in takeSuccess, and as the
 * InvokeListener the TakePhoto proxy asks before each call for a permission check.
 */
public class MySessionGroupActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {
    /**
     * Shared with SessionGroupAdapter, which is built on this same list. It is cleared on create
     * and on destroy. For non chat_room groups of up to 18 members, the add and delete placeholder
     * Contacts are appended straight into it.
     */
    public static ArrayList<Contact> memberLists = new ArrayList<Contact>();
    /**
     * Copy of the real members from the last detail load, taken before any placeholders are
     * appended. The add button passes it as "data" so the picker can preselect the current
     * members.
     */
    public static ArrayList<Contact> lastSelect = new ArrayList<>();
    /**
     * Set from MultiSelectActivity.localdd when the picker returns OK. getUserIds turns it into
     * the ids for the add request.
     */
    List<Contact> selectedContacts = new ArrayList<>();
    /**
     * EventBus payload that makes Event reload the member list.
     */
    public static String MemberRefrsh = "MemberRefresh";
    private ImageView addImageView;
    private ImageView delImageView;
    private TextView exitBtn;
    private TextView btn_exit2;
    private TextView membersText;
    private ImageView groupHeadImg;
    private ImageView dialogHeadImageView;
    private RecyclerView recyclerView;
    private LinearLayout layout_group_chat;
    private SessionGroupAdapter groupInfoAdapter;
    private SwitchCompat msgAvoidCheck;
    private SwitchCompat msgTopCheck;
    /**
     * Kept true only while SESSION_SET_ERR flips a switch back, so the switch listeners skip
     * sending another setting request.
     */
    private boolean revertingSessionSetting;
    private BaseRecyclerAdapter dynAdapter;
    private EditText groupName;

    /**
     * Values for Message.what, set by the server callbacks and switched on in mHandler.
     */
    private final int QUERY_MEMBERS_OK = 1010;
    private final int QUERY_MEMBERS_ERR = 1011;
    private final int EXIT_GROUP_OK = 1012;
    private final int EXIT_GROUP_ERR = 1013;
    private final int ADD_GROUP_MEMBER_OK = 1014;
    private final int ADD_GROUP_MEMBER_ERR = 1015;

    private final int SESSION_SET_OK = 1016;
    private final int SESSION_SET_ERR = 1017;
    private final int UPDATE_HEADIMG_OK = 1018;
    private final int EDIT_GROUP_OK = 1019;
    private final int EDIT_GROUP_ERR = 1020;
    private final int QUERY_MEMBERS_DETAIL_OK=1021;
    private final int QUERY_MEMBERS_DETAIL_ERR=1022;
    private final int QUERY_DYNPIC_OK=1023;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private TextView request_all;
    private final int HEAD_PIC_UPDAATE = 10010;
    private final int HEAD_PIC_CROP = 10011;
    private RecyclerView mDynRecyclerView;
    /**
     * Read from the intent in initView and used in every /im/v1 URL, so initView must run before
     * any query.
     */
    private String sessionId;
    /**
     * Read from the intent in onCreate and used only to build outGroup2's URL.
     */
    private String groupChatId;
    /**
     * Passed to the adapter and to the full-member screen of chat rooms.
     */
    public String masterId;
    private String memberSize;
    /**
     * Set after a successful add. Together with titleName it decides whether leaving the screen
     * sets a result.
     */
    private boolean isAddMembers = false;
    /**
     * User ids from the latest member query, refilled on every reload. On leaving after an add
     * they are returned under "ids", so the result holds the whole member set and not just the new
     * ids.
     */
    private ArrayList<String> newIds = new ArrayList<>();
    /**
     * fileUrl returned by the last head-image upload, sent as "icon" by editGroup.
     */
    private String updateUrl;
    private MessageSession messageSession;
    private Uri tempUri;
    private MsgChatDealUtil picDealUtil = new MsgChatDealUtil();
    /**
     * Request codes for the member picker and the delete-members screen, matched in
     * onActivityResult.
     */
    private final int CONTACTES_SESION_CREATOR = 20001;
    private final int DELETE_GROUP_MEMBER = 20002;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    TextView newTitle_textView;
    /**
     * Name returned by the server after a successful edit. It stays blank until then, so leaving
     * reports a name only after a change.
     */
    private String titleName;
    /**
     * Kept when a permission check answers WAIT, so onRequestPermissionsResult can resume the
     * pending TakePhoto call.
     */
    private InvokeParam invokeParam;
    private TakePhoto takePhoto;
    private TextView groupNameTx;
    private List<String> mDyns = new ArrayList<>();
    /**
     * Runs on the main thread for every String posted to the default bus while this activity is
     * registered; only MemberRefrsh has any effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String event) {
        if (MemberRefrsh.equals(event)) {
            showProgress();
            queryGroupMembers();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and recordings when
        // MyMessageDetailsActivity.canScreenShot is false.
        if (!MyMessageDetailsActivity.canScreenShot) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The lists are static, so they are cleared to keep a previous instance's members from
        // showing before the new query returns.
        memberLists.clear();
        lastSelect.clear();
        masterId = getIntent().getStringExtra("masterId");
        groupChatId = getIntent().getStringExtra("groupChatId");
        // Registered before the first query, so a refresh event posted during loading is not lost.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_mysession_detail);
        // Hands the saved state to TakePhoto so a pick in progress survives the activity being
        // recreated.
        getTakePhoto().onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // initView sets sessionId and builds the views the handler fills, so it must run before
        // initData starts the query.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        memberLists.clear();
        lastSelect.clear();
        super.onDestroy();
    }

    /**
     * Loads the stored session by the intent's sessionId, then reads isTop and isNodisturb from
     * the mySessionSetting object inside its otherInfo JSON. A missing setting object gives
     * "false". With no stored session both strings stay empty, so both switches start unchecked
     * and the title is blank.
     */
    private void initView() {
        String sessionTitle = "";
        String sessionPic = "";
        this.sessionId = getIntent().getStringExtra("sessionId");
        this.messageSession = SessionDaoHelper.querySessionById(this.sessionId);
        String isTopValueStr = "";
        String isNoDistrbValueStr = "";
        if (this.messageSession != null) {
            // Gson turns the JSON into nested Maps and returns null for null input, which the null
            // check on objG covers.
            Map objG = new Gson().fromJson(this.messageSession.getOtherInfo(), Map.class);
            Map objmysessionSetting = objG != null ? (Map) objG.get("mySessionSetting") : null;
            sessionTitle = this.messageSession.getTitle();
            isTopValueStr = objmysessionSetting != null ? StrUtils.o2s(objmysessionSetting.get("isTop")) : "false";
            isNoDistrbValueStr = objmysessionSetting != null ? StrUtils.o2s(objmysessionSetting.get("isNodisturb")) : "false";
        }
        request_all = (TextView) findViewById(R.id.request_all);
        toolbar = (Toolbar) findViewById(R.id.contact_detail_toolbar);
        setSupportActionBar(toolbar);
        ViewGroup.MarginLayoutParams mToolbarMarginLayoutParams = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        // The translucent status flag lets content draw under the status bar, so the toolbar is
        // pushed down by the status bar height.
        mToolbarMarginLayoutParams.setMargins(0, getStatusBarHeight(), 0, 0);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setCollapsedTitleTextColor(ContextCompat.getColor(this, core.eamp.cc.db.R.color.black));
        ColorStateList colorStateList = ContextCompat.getColorStateList(this, R.color.color_collapsing_title_always_black);
        if (colorStateList != null) {
            collapsingToolbarLayout.setExpandedTitleTextColor(colorStateList);
        }
        newTitle_textView = (TextView) findViewById(R.id.text_all);
        setAppbarTitle(sessionTitle);
        // Does the same as onBackPressed: a result is set only when the name was changed or
        // members were added, otherwise the screen just finishes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StrUtils.isBlank(titleName) || isAddMembers) {
                    Intent intent = new Intent();
                    if (!StrUtils.isBlank(titleName)) {
                        intent.putExtra("name", titleName);
                    }
                    if (isAddMembers) {
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("ids", newIds);
                        intent.putExtra("idData", bundle);
                    }
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        exitBtn = findViewById(R.id.btn_exit);
        btn_exit2 = findViewById(R.id.btn_exit2);
        groupNameTx = findViewById(R.id.group_name);
        groupNameTx.setText(sessionTitle);
        groupNameTx.setClickable(true);
        groupNameTx.setEnabled(true);
        groupNameTx.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                showEditNameDialog();
            }
        });
        membersText = findViewById(R.id.tv_member_title);
        msgAvoidCheck = findViewById(R.id.checkbox_sms_avoid);
        msgTopCheck = findViewById(R.id.checkbox_sms_top);
        addImageView = (ImageView) findViewById(R.id.group_add_img);
        delImageView = (ImageView) findViewById(R.id.group_del_img);
        groupHeadImg = (ImageView) findViewById(R.id.group_head_img);
        // Falls back to the groupchatdef drawable; with no stored session an empty URL is passed.
        GlideUtil.getInstance().loadImage(this, R.drawable.groupchatdef,this.messageSession != null ? this.messageSession.getSessionPic() : sessionPic, groupHeadImg);

        addImageView.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                Intent intent = new Intent(MySessionGroupActivity.this, MultiSelectActivity.class);
                // Preselects the current members from lastSelect; with "hasBigData", as from the
                // grid's add cell, the picker hands its selection back in localdd.
                MultiSelectActivity.isCreate = true;
                intent.putExtra("hasBigData", true);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", lastSelect);
                intent.putExtras(bundle);
                startActivityForResult(intent, CONTACTES_SESION_CREATOR);
            }
        });
        // Opens the delete screen for this session. Whatever result comes back, onActivityResult
        // reloads the members.
        delImageView.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                Intent intent = new Intent(MySessionGroupActivity.this, DeleteGroupMembersActivity.class);
                intent.putExtra("sessionId", sessionId);
                startActivityForResult(intent, DELETE_GROUP_MEMBER);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.gv_members);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Five columns, so the 20 cells shown at most fill four rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        groupInfoAdapter = new SessionGroupAdapter(this, memberLists);
        if (!TextUtils.isEmpty(masterId)) {
            groupInfoAdapter.setMasterId(masterId);
        }
        recyclerView.setAdapter(groupInfoAdapter);
        // The two placeholder cells are marked by the "add" and "delete" values set in the
        // handler. Any other cell opens the user screen by class name with that contact's emp_id.
        // Unlike the add button, the grid's add cell passes no preselection.
        groupInfoAdapter.setOnItemClickLitener(new SessionGroupAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                if ("true".equals(groupInfoAdapter.getList().get(position).getValue("add"))) {
                    Intent intent = new Intent(MySessionGroupActivity.this, MultiSelectActivity.class);
                    MultiSelectActivity.isCreate = true;
                    intent.putExtra("hasBigData", true);
                    startActivityForResult(intent, CONTACTES_SESION_CREATOR);
                } else if ("true".equals(groupInfoAdapter.getList().get(position).getValue("delete"))) {
                    Intent intent = new Intent(MySessionGroupActivity.this, DeleteGroupMembersActivity.class);
                    intent.putExtra("sessionId", sessionId);
                    startActivityForResult(intent, DELETE_GROUP_MEMBER);
                } else {
                    Intent intent = new Intent();
                    intent.setClassName(MySessionGroupActivity.this, "com.cc.zxy.ui.activity.im.MySessionUserActivity");
                    intent.putExtra("userId", StrUtils.o2s(groupInfoAdapter.getList().get(position).getEmp_id()));
                    startActivity(intent);
                }
            }
        });

        // The shared listener chooses its action from the clicked view's id.
        exitBtn.setOnClickListener(onClickListener);
        groupHeadImg.setOnClickListener(onClickListener);

        // The initial states are set before the listeners are attached, so restoring them sends no
        // setting request.
        msgTopCheck.setChecked("true".equals(isTopValueStr ));
        if (!TextUtils.isEmpty(isNoDistrbValueStr)) {
            msgAvoidCheck.setChecked("true".equals(isNoDistrbValueStr));
        } else {
            msgAvoidCheck.setChecked(false);
        }
        // Each toggle sends the new value to the server at once; a failure flips the switch back.
        msgTopCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isTop) {
                if (revertingSessionSetting) return;
                sessionSetting(isTop, "isTop");
            }
        });
        msgAvoidCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isNoD) {
                if (revertingSessionSetting) return;
                sessionSetting(isNoD, "isNodisturb");
            }
        });

        layout_group_chat = (LinearLayout) findViewById(R.id.layout_group_chat);
        layout_group_chat.setOnClickListener(onClickListener);
        // In chat_room sessions the add, delete and regular exit controls are hidden. The second
        // exit button leaves through outGroup2, which uses groupChatId instead of sessionId.
        if (this.messageSession != null && "chat_room".equals(this.messageSession.getSessionType())) {
            addImageView.setVisibility(View.GONE);
            delImageView.setVisibility(View.GONE);
            exitBtn.setVisibility(View.GONE);
            btn_exit2.setVisibility(View.VISIBLE);
            btn_exit2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitGrop();
                }
            });
        }
    }

    /**
     * Asks for confirmation; only the positive button calls outGroup2.
     */
    public void exitGrop() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle("提示");
        mBuilder.setMessage("您确定要退出当前群组");
        mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                outGroup2();
                dialog.dismiss();
            }
        });
        mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mBuilder.show();
    }

    private void initData() {
        queryGroupMembers();
    }

    /**
     * Fetches the session's member list. The data list is forwarded to mHandler, where
     * QUERY_MEMBERS_OK collects user ids and starts the detail request, or the error case closes
     * the spinners.
     */
    private void queryGroupMembers() {
        Map param = null;
        ServerEngine.serverCallRest("GET", String.format("/im/v1/sessions/%s/users", this.sessionId), param, null, new ServerCallback() {
                    @Override
                    public boolean serverCallback(String url, Map<String, Object> param, boolean isSuccess, int msgStatus, String message, Map<String, Object> headers) {
                        if (isSuccess) {
                            Message lMessage = Message.obtain();
                            lMessage.what = QUERY_MEMBERS_OK;
                            lMessage.obj = param.get("data");
                            mHandler.sendMessage(lMessage);
                        } else {
                            mHandler.sendEmptyMessage(QUERY_MEMBERS_ERR);
                        }
                        return false;
                    }
                }
                , true);
    }

    private void queryGroupDyns(String groupId) {
        Map<String, Object> param = new HashMap<>();
        param.put("groupId", groupId);
        ServerEngine.serverCallRest("GET", "/app/v1/circles/picture", param, null, new ServerCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public boolean serverCallback(String url, Map<String, Object> param, boolean isSuccess,
                                          int msgStatus, String message, Map<String, Object> headers) {
                if (isSuccess && param != null) {
                    Message lMessage = Message.obtain();
                    lMessage.what = QUERY_DYNPIC_OK;
                    lMessage.obj = param;
                    mHandler.sendMessage(lMessage);
                }
                return false;
            }
        });
    }

    private void queryMembersDetail(List<String> userIds) {
        Map<String, Object> param = new HashMap<>();
        param.put("userId", userIds);
        StringBuilder stringBuilder = new StringBuilder();
        for (String userId : userIds) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append("&userId=");
            }
            stringBuilder.append(userId);
        }
        String ss = stringBuilder.toString();
        Map<String, Object> params = new HashMap<>();
        params.put("id", sessionId);
        // The request carries only the session id. A successful reply's data list holds one map
        // per member, which the handler turns into Contacts.
        ServerEngine.serverCallRest("GET", "/aip/user/queryGet", params, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String url, Map<String, Object> param, boolean isSuccess, int msgStatus, String message, Map<String, Object> headers) {
                // Any reply whose data is not a List counts as a failure and ends in the same
                // failure toast as the id query.
                if (isSuccess && param != null && param.get("data") instanceof List) {
                    List data = (List) param.get("data");
                    Message lMessage = Message.obtain();
                    lMessage.obj = data;
                    lMessage.what = QUERY_MEMBERS_DETAIL_OK;
                    mHandler.sendMessage(lMessage);
                } else {
                    mHandler.sendEmptyMessage(QUERY_MEMBERS_DETAIL_ERR);
                }
                return false;
            }
        }, true);
    }

    /**
     * Removes the current user from the session on the server. On success the local session row is
     * deleted before the handler is told, and EXIT_GROUP_OK then broadcasts the dismiss action and
     * finishes.
     */
    private void outGroup() {
        showProgress();
        Map param = null;
        ServerEngine.serverCallRest("DELETE", String.format("/im/v1/sessions/%s/users/%s", this.sessionId, DE.getUserId()), param, null, new ServerCallback() {
                    @Override
                    public boolean serverCallback(String url, Map<String, Object> param, boolean isSuccess, int msgStatus, String message, Map<String, Object> headers) {
                        Message lMessage = Message.obtain();
                        if (isSuccess) {
                            IMDBHelper.getInstance().getDaoSession().getMessageSessionDao().deleteByKey(sessionId);
                            lMessage.what = EXIT_GROUP_OK;
                            lMessage.obj = param;
                            mHandler.sendMessage(lMessage);
                        } else {
                            lMessage.what = EXIT_GROUP_ERR;
                            lMessage.obj = message;
                            mHandler.sendMessage(lMessage);
                        }
                        return false;
                    }
                }
        );
    }
    /**
     * Chat-room exit through the groupchats endpoint with the user id as a query parameter. Its
     * results go to the UI thread through runOnUiThread rather than mHandler; success broadcasts
     * the same dismiss action and finishes.
     */
    private void outGroup2() {
        showProgress();
        String  url = String.format("/xueku/v1/groupchats/%s/userback", this.groupChatId);
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("userId",DE.getUserId());
        ServerEngine.serverCallRest("GET", url, param, null, new ServerCallback() {
                    @Override
                    public boolean serverCallback(String url, Map<String, Object> map, boolean isSuccess, int msgStatus, String message, Map<String, Object> header) {
                        if(isSuccess){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    closeProgress();
                                    Intent intent = new Intent(Constant.BROADCAST_DISMISS_MESSAGE_CHAT);
                                    sendBroadcast(intent);
                                    ToastManager.getInstance(MySessionGroupActivity.this).showToast("退出群聊成功");
                                    finish();

                                }
                            });
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    closeProgress();
                                    ToastManager.getInstance(MySessionGroupActivity.this).showToast("退出群聊失败");
                                }
                            });
                        }
                        return false;
                    }
                }
        );
    }
    /**
     * Posts the picked contacts' ids as a JSON list. The 1000 limit is checked against the number
     * of ids picked, not the group's total size: 1001 picked ids show a toast and send nothing,
     * 1000 are sent.
     */
    private void addGroupMember() {
        String url = String.format("/im/v1/sessions/%s/users", this.sessionId);
        List<String> postParams = getUserIds();
        if (postParams.size() > 1000) {
            Toast.makeText(this, "群组不能超过1000", Toast.LENGTH_SHORT).show();
        } else {
            showProgress();
            ServerEngine.serverCallRest("POST", url, null, postParams, new ServerCallback() {
                @Override
                public boolean serverCallback(String url, Map<String, Object> param, boolean isSuccess, int msgStatus, String message, Map<String, Object> headers) {
                    Message lMessage = Message.obtain();
                    if (isSuccess) {
                        lMessage.what = ADD_GROUP_MEMBER_OK;
                        lMessage.obj = param;
                        mHandler.sendMessage(lMessage);
                    } else {
                        lMessage.what = ADD_GROUP_MEMBER_ERR;
                        lMessage.obj = message;
                        mHandler.sendMessage(lMessage);
                    }
                    return false;
                }
            });
        }

    }

    /**
     * The boolean is the new value for whichever key tag names. On failure arg1 records the switch
     * (1 for isTop, 0 otherwise) and arg2 the requested value, so the handler can restore it. For
     * example, turning do-not-disturb on and failing gives arg1 0 and arg2 1, and the handler sets
     * msgAvoidCheck back to unchecked.
     */
    private void sessionSetting(boolean isTop, String tag) {
        showProgress();
        String url = String.format("/im/v1/mysessions/%s/setting", this.sessionId);
        Map<String, Object> postParams = new HashMap<String, Object>();
        if ("isTop".equals(tag)) {
            postParams.put("isTop", isTop);
        } else if ("isNodisturb".equals(tag)) {
            postParams.put("isNodisturb", isTop);
        }
        ServerEngine.serverCallRest("PUT", url, null, postParams, new ServerCallback() {
            @Override
            public boolean serverCallback(String url, Map<String, Object> param, boolean isSuccess, int msgStatus, String message, Map<String, Object> headers) {
                Message lMessage = Message.obtain();
                if (isSuccess) {
                    lMessage.what = SESSION_SET_OK;
                    lMessage.obj = param != null ? param.get("data") : null;
                    mHandler.sendMessage(lMessage);
                } else {
                    lMessage.what = SESSION_SET_ERR;
                    lMessage.obj = message;
                    lMessage.arg1 = "isTop".equals(tag) ? 1 : 0;
                    lMessage.arg2 = isTop ? 1 : 0;
                    mHandler.sendMessage(lMessage);
                }
                return false;
            }
        });
    }

    /**
     * With "name" it reads the dialog's EditText and sends it only when its raw length is 2 to 12.
     * "ab" passes, while "a" or a 13-character name shows a toast and returns without a request.
     * Any other tag sends updateUrl as "icon". Both paths reach EDIT_GROUP_OK, which applies the
     * returned name and icon.
     */
    private void editGroup(String tag) {
        String url = String.format("/im/v1/sessions/%s", this.sessionId);
        Map<String, Object> postParams = new HashMap<String, Object>();
        if ("name".equals(tag)) {
            String controlName = groupName.getText().toString();
            if (controlName == null || controlName.length() < 2 || controlName.length() > 12) {
                ToastManager.getInstance(MySessionGroupActivity.this).showToast("请输入正确的群名称！");
                return;
            } else {
                postParams.put("name", controlName);
                // Only the name path opens the progress here; the head-image path reaches this
                // method from the handler after the upload.
                showProgress();
            }
        } else {
            postParams.put("icon", this.updateUrl);
        }
        ServerEngine.serverCallRest("PUT", url, null, postParams, new ServerCallback() {
            @Override
            public boolean serverCallback(String url, Map<String, Object> param, boolean isSuccess,
                                          int msgStatus, String message, Map<String, Object> headers) {
                Message lMessage = Message.obtain();
                if (isSuccess) {
                    lMessage.what = EDIT_GROUP_OK;
                    lMessage.obj = param != null ? param.get("data") : null;
                    mHandler.sendMessage(lMessage);
                } else {
                    lMessage.what = EDIT_GROUP_ERR;
                    lMessage.obj = message;
                    mHandler.sendMessage(lMessage);
                }
                return false;
            }
        }
        );
    }

    private void hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏键盘
    }

    /**
     * Without a stored messageSession the initial text is empty. The cursor is placed at the length of
     * the trimmed title. groupName is kept in a field because editGroup reads it when the dialog
     * is confirmed.
     */
    private void showEditNameDialog() {
        View v = getLayoutInflater().inflate(R.layout.layout_edit_group, null);
        groupName = (EditText) v.findViewById(R.id.groupName_editText);
        groupName.setText(messageSession != null ? messageSession.getTitle() : "");
        groupName.setSelection(groupName.getText().toString().trim().length());
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.HasEditTextDialog);
        builder.setTitle("修改群名称");
        builder.setView(v);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideSoftInput(groupName);
                editGroup("name");
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideSoftInput(groupName);
                dialog.dismiss();
            }
        });
        builder.show();
        groupName.requestFocus();
    }

    /**
     * Null becomes empty. Both built-in titles are blanked, so the name appears only in the custom
     * text view.
     */
    private void setAppbarTitle(String title) {
        if (title == null) {
            title = "";
        }
        ActionBar ab = getSupportActionBar();
        if (ab != null) {

            ab.setTitle("");

        }
        collapsingToolbarLayout.setTitle("");
        newTitle_textView.setText(title);

    }

    /**
     * The exit button asks for confirmation before calling outGroup. The head image opens the
     * gallery through the TakePhoto proxy, whose result arrives in takeSuccess.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_exit) {
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(MySessionGroupActivity.this);
                mBuilder.setTitle("提示");
                mBuilder.setMessage("您确定要退出当前群组");
                mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        outGroup();
                        dialog.dismiss();
                    }
                });
                mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                mBuilder.show();
            } else if (id == R.id.group_head_img) {
                getTakePhoto().onPickFromGallery();
            }
        }
    };

    /**
     * Created with the main thread's looper when the activity is built, so each case may touch
     * views. Returning false is the Callback's way of not claiming the message.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case QUERY_MEMBERS_OK:
                    // Cleared first, so the ids always match the latest member query.
                    newIds.clear();
                    List<Map<String, Object>> members = (List) msg.obj;
                    if (members != null && members.size() > 0) {
                        for (Map<String, Object> member : members) {
                            newIds.add(StrUtils.o2s(member.get("userId")));
                        }
                        //首先有几个用户ID  去登陆用户信息表获取准确的某些字段
                        if (newIds.size() > 0) {
                            queryMembersDetail(newIds);
                        }
                    } else {
                        // An empty group skips the detail request. DETAIL_OK then runs with a null
                        // list, shows a count of 0 and just the two placeholders, or nothing for a
                        // chat room.
                        mHandler.sendEmptyMessage(QUERY_MEMBERS_DETAIL_OK);
                    }
                    break;
                case QUERY_MEMBERS_ERR:
                    closeProgress();
                    progressBar.setVisibility(View.GONE);
                    ToastManager.getInstance(MySessionGroupActivity.this).showToast("查询群成员失败");
                    break;
                case QUERY_MEMBERS_DETAIL_OK:
                    progressBar.setVisibility(View.GONE);
                    // Clearing the static list also empties the adapter's data, since the adapter
                    // was built on this list.
                    memberLists.clear();
                    List<Map<String, Object>> membersDetail = (List) msg.obj;
                    if (membersDetail != null && membersDetail.size() > 0) {
                        for (Map<String, Object> member : membersDetail) {
                            Contact contact = new Contact(member, false, null);
                            memberLists.add(contact);
                        }
                    }
                    // lastSelect and the picker's static locallastSelect both get the real members
                    // here, before any placeholder is appended further down.
                    if (memberLists != null) {
                        lastSelect.clear();
                        for (Contact con : memberLists) {
                            lastSelect.add(con);
                        }

                        MultiSelectActivity.locallastSelect.clear();
                        for (Contact con : lastSelect) {
                            MultiSelectActivity.locallastSelect.add(con);
                        }

                    }
                    // The count text is set before placeholders are appended, so it counts real
                    // members only.
                    membersText.setText((memberLists != null ? StrUtils.o2s(memberLists.size()) : "0") + "人");
                    // Chat rooms show at most the first 20 members with no placeholders. The
                    // full-list screen gets masterId but no sessionId.
                    if (messageSession != null && "chat_room".equals(messageSession.getSessionType())) {
                        if (memberLists.size() > 20) {
                            List<Contact> newMemebs = memberLists.subList(0, 20);
                            groupInfoAdapter.setDataList(newMemebs);
                            request_all.setVisibility(View.VISIBLE);
                            request_all.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(MySessionGroupActivity.this, MySessionGroupDetailActivity.class);
                                    if (!TextUtils.isEmpty(masterId)) {
                                        i.putExtra("masterId", masterId);
                                    }
                                    startActivity(i);
                                }
                            });
                        } else {
                            groupInfoAdapter.setDataList(memberLists);
                            request_all.setVisibility(View.GONE);

                        }
                    } else {
                        // Other groups use 18 member cells plus the add and delete cells. For
                        // example, 25 members show 18 + 2 = 20 cells, the count reads 25, and the
                        // see-all view appears. Five members show 7 cells and no see-all view.
                        if (memberLists.size() > 18) {
                            List<Contact> newMemebs = new ArrayList<>();
                            for (int i = 0; i < memberLists.size(); i++)
                                newMemebs.add(memberLists.get(i));

                            // Cut from a local copy, so appending the placeholders through the
                            // sublist changes the copy and leaves memberLists alone.
                            newMemebs = newMemebs.subList(0, 18);
                            Contact addContact = new Contact();
                            addContact.putValue("add", "true");
                            Contact deleteContact = new Contact();
                            deleteContact.putValue("delete", "true");
                            newMemebs.add(addContact);
                            newMemebs.add(deleteContact);
                            groupInfoAdapter.setDataList(newMemebs);
                            request_all.setVisibility(View.VISIBLE);
                            request_all.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(MySessionGroupActivity.this, MySessionGroupDetailActivity.class);
                                    // For non chat_room groups the full-list screen is opened with
                                    // the session id and the notGroup flag.
                                    i.putExtra("sessionId", sessionId);
                                    i.putExtra("notGroup", true);
                                    startActivity(i);

                                }
                            });

                        } else {
                            Contact addContact = new Contact();
                            addContact.putValue("add", "true");
                            Contact deleteContact = new Contact();
                            deleteContact.putValue("delete", "true");
                            // Here the placeholders go into the static list itself. lastSelect was
                            // copied earlier and the next load clears them.
                            memberLists.add(addContact);
                            memberLists.add(deleteContact);
                            groupInfoAdapter.setDataList(memberLists);
                            request_all.setVisibility(View.GONE);
                        }
                    }
                    groupInfoAdapter.notifyDataSetChanged();
                    closeProgress();
                    break;
                case QUERY_MEMBERS_DETAIL_ERR:
                    closeProgress();
                    progressBar.setVisibility(View.GONE);
                    ToastManager.getInstance(MySessionGroupActivity.this).showToast("查询群成员失败");
                    break;
                case QUERY_DYNPIC_OK:
                    closeProgress();
                    Map<String, Object> gdyns = (Map) msg.obj;
                    List<String> groupdyns = (List<String>) gdyns.get("data");
                    if (groupdyns != null && groupdyns.size() > 0) {
                        mDynRecyclerView.setVisibility(View.VISIBLE);
                        mDyns.clear();
                        mDyns.addAll(groupdyns);
                        dynAdapter.setList(mDyns);
                        dynAdapter.notifyDataSetChanged();
                    } else {
                        mDynRecyclerView.setVisibility(View.GONE);
                    }
                    break;
                // Shows the server's message as it came back from the DELETE call.
                case EXIT_GROUP_ERR:
                    String errorMsg = StrUtils.o2s(msg.obj);
                    closeProgress();
                    ToastManager.getInstance(MySessionGroupActivity.this).showToast(errorMsg);
                    break;
                case EXIT_GROUP_OK:
                    closeProgress();
                    Intent intent = new Intent(Constant.BROADCAST_DISMISS_MESSAGE_CHAT);
                    sendBroadcast(intent);
                    finish();
                    break;
                // Marks that members were added and reloads with the progress reopened, which also
                // refreshes newIds for the result set on leaving.
                case ADD_GROUP_MEMBER_OK:
                    closeProgress();
                    ToastManager.getInstance(MySessionGroupActivity.this).showToast("添加成员成功");
                    isAddMembers = true;
                    showProgress();
                    queryGroupMembers();
                    break;
                // Reloads after a failed add, without reopening the progress.
                case ADD_GROUP_MEMBER_ERR:
                    closeProgress();
                    ToastManager.getInstance(MySessionGroupActivity.this).showToast(StrUtils.o2s(msg.obj));
                    queryGroupMembers();
                    break;
                // Merges the server's returned setting values into the session's otherInfo under
                // mySessionSetting and saves the row. Only keys present in the reply change: a
                // reply of {"isTop": true} updates isTop and keeps the stored isNodisturb. Without
                // an existing mySessionSetting, fresh maps are used.
                case SESSION_SET_OK:
                    closeProgress();
                    Map<String, Object> settings = (Map) msg.obj;
                    ToastManager.getInstance(MySessionGroupActivity.this).showToast("设置成功");
                    if (settings != null && messageSession != null) {
                        Gson gson = new Gson();
                        Map objmysession = gson.fromJson(messageSession.getOtherInfo(), Map.class);
                        Map objmysessionSetting = null;
                        if (objmysession != null && objmysession.containsKey("mySessionSetting")) {
                            objmysessionSetting = (Map) objmysession.get("mySessionSetting");
                        } else {
                            objmysessionSetting = new HashMap<>();
                            objmysession = new HashMap();
                        }
                        if (settings.get("isTop") != null && objmysessionSetting != null) {
                            objmysessionSetting.put("isTop", settings.get("isTop"));
                        }
                        if (settings.get("isNodisturb") != null && objmysessionSetting != null) {
                            objmysessionSetting.put("isNodisturb", settings.get("isNodisturb") == null ? "false" :
                                    settings.get("isNodisturb"));
                        }
                        objmysession.put("mySessionSetting", objmysessionSetting);
                        messageSession.setOtherInfo(messageSession.putValues(objmysession, messageSession.getOtherInfo()));
                        SessionDaoHelper.insertOrReplaceMessageSession(messageSession);
                    }
                    break;
                // The flag is raised around setChecked so the switch listener returns at once. The
                // switch is set to the opposite of the requested value in arg2.
                case SESSION_SET_ERR:
                    closeProgress();
                    ToastManager.getInstance(MySessionGroupActivity.this).showToast("设置失败");
                    revertingSessionSetting = true;
                    (msg.arg1 == 1 ? msgTopCheck : msgAvoidCheck).setChecked(msg.arg2 == 0);
                    revertingSessionSetting = false;
                    break;
                // Shows the uploaded image at once, then saves its URL as the group icon through
                // editGroup.
                case UPDATE_HEADIMG_OK:
                    closeProgress();
                    Map<String, Object> fileUrls = (Map) msg.obj;
                    updateUrl = StrUtils.o2s(fileUrls.get("fileUrl"));
                    GlideUtil.getInstance().loadImage(MySessionGroupActivity.this,R.drawable.groupchatdef,updateUrl,groupHeadImg);
                    editGroup("headImage");
                    break;
                // Name and head-image edits both return the session's name and icon. Both are
                // saved to the stored session and shown, and titleName is set so leaving reports
                // the name.
                case EDIT_GROUP_OK:
                    closeProgress();
                    Map<String, Object> result = (Map) msg.obj;
                    if (result != null) {
                        titleName = StrUtils.o2s(result.get("name"));
                        String icon = StrUtils.o2s(result.get("icon"));
                        if (messageSession != null) {
                            messageSession.setSessionPic(icon);
                            messageSession.setTitle(titleName);
                            SessionDaoHelper.insertOrReplaceMessageSession(messageSession);
                        }
                        GlideUtil.getInstance().loadImage(MySessionGroupActivity.this,R.drawable.groupchatdef,icon,groupHeadImg);
                        setAppbarTitle(titleName);
                        groupNameTx.setText(titleName);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * TakePhoto sees every result first so gallery picks reach it. The picker's selection is read
     * from its static localdd. The delete screen triggers a reload whatever its result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CONTACTES_SESION_CREATOR && resultCode == RESULT_OK) {
            selectedContacts = MultiSelectActivity.localdd;
            if (selectedContacts != null && selectedContacts.size() > 0) {
                addGroupMember();
            }
        }else if(requestCode == DELETE_GROUP_MEMBER){
            showProgress();
            queryGroupMembers();
        }
    }

    /**
     * Returns one emp_id per selected contact, or an empty list when nothing was selected.
     */
    public List<String> getUserIds() {
        List<String> postParams = new ArrayList<>();
        if (selectedContacts != null && selectedContacts.size() > 0) {
            for (Contact c : selectedContacts) {
                postParams.add(c.getEmp_id());
            }
        }
        return postParams;
    }
    /**
     * Same result rules as the toolbar's navigation button.
     */
    @Override
    public void onBackPressed() {
        if (!StrUtils.isBlank(titleName) || isAddMembers) {
            Intent intent = new Intent();
            if (!StrUtils.isBlank(titleName)) {
                intent.putExtra("name", titleName);
            }
            if (isAddMembers) {
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("ids", newIds);
                intent.putExtra("idData", bundle);
            }
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * 上传文件到服务器
     */
    protected void uploadFile(String filePath) {
        // Compresses on a worker thread, then uploads. A failure at either stage is dropped with
        // no message. Success posts the reply, which carries fileUrl, as UPDATE_HEADIMG_OK.
        MsgChatDealUtil.dealPicBeforeUploadWithThread(this, filePath, false, new MsgChatDealUtil.OnMyCompressListener() {
            @Override
            public void onCompressCallback(boolean isSuccess, Map<String, Object> map) {
                if (!isSuccess) return;
                RestFileEngine.upLoadFile(map, null, new ServerCallback() {
                    @Override
                    public boolean serverCallback(String url, Map<String, Object> param, boolean isSuccess, int msgStatus, String message, Map<String, Object> headers) {
                        Message lMessage = Message.obtain();
                        if (isSuccess && param != null) {
                            lMessage.obj = param;
                            lMessage.what = UPDATE_HEADIMG_OK;
                            mHandler.sendMessage(lMessage);
                        }
                        return false;
                    }
                });
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves TakePhoto's state, which onCreate later restores.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the system's answer into a permission type and lets PermissionManager resume or
        // drop the pending call stored in invokeParam.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(MySessionGroupActivity.this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(MySessionGroupActivity.this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * Creates the permission-checking proxy once. The compression config, a size limit of 50 *
     * 1024 = 51200 and at most 800 pixels, is applied again on every call.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new
                    TakePhotoImpl(this, this));
        }
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(50 * 1024)
                .setMaxPixel(800)
                .create();
        takePhoto.onEnableCompress(config, true);
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        // TakePhoto's compressed file is handed to uploadFile, which runs its own compression
        // before sending.
        String path = result.getImage().getCompressPath();
        uploadFile(path);
    }

    /**
     * A failed or cancelled pick leaves the head image unchanged.
     */
    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }
}
