/*
 * Shows and edits one group chat session. It loads the session from the local store by the
 * "sessionId" extra and shows its title, avatar and top / no-disturb switches, then loads the
 * member user ids from the server and then those users' details. Every network callback posts a
 * Message to mHandler, which runs all UI updates, saves session changes and starts follow-up
 * calls. Adding members, removing members and picking an avatar go through other screens or
 * TakePhoto, and their results come back through onActivityResult or takeSuccess. Leaving the
 * screen returns a new name and the current member ids to the caller when either changed.
 */
package creator.eamp.cc.im.ui.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import core.eamp.cc.base.ui.adapter.BaseViewHolder;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.LogUtil;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;
import core.eamp.cc.net.upload.RestFileEngine;

import creator.eamp.cc.contact.config.ContactConfig;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.im.R;
import creator.eamp.cc.im.config.IMConfig;
import creator.eamp.cc.im.dbhelper.SessionDaoHelper;
import creator.eamp.cc.im.moudle.MessageSession;
import creator.eamp.cc.im.ui.adapter.SessionGroupAdapter;
import creator.eamp.cc.im.utils.MsgChatDealUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Group settings screen; it also serves as the TakePhoto result listener and the permission
 * InvokeListener so gallery picks and permission checks route back here.
 */
public class SessionGroupActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {

    private ImageView groupHeadImg;
    private SessionGroupAdapter groupInfoAdapter;
    /**
     * Created lazily by getTakePhoto; use that method rather than this field, because the field is
     * null until the first call.
     */
    private TakePhoto takePhoto;
    /**
     * Holds the pending TakePhoto call while a permission request is outstanding, so
     * onRequestPermissionsResult can resume it.
     */
    private InvokeParam invokeParam;
    private ImageView addImageView;
    private ImageView delImageView;
    private String sessionId;
    /**
     * Handler message codes for results posted from network callbacks; each value must stay
     * distinct from the others so the switch in mHandler picks the right branch.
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
    private final int QUERY_MEMBERS_DETAIL_OK = 1021;
    private final int QUERY_MEMBERS_DETAIL_ERR = 1022;
    /**
     * Request codes for startActivityForResult: the first for the member chooser, the second for
     * the delete-members screen.
     */
    private final int CONTACTES_SESION_CREATOR = 20001;
    private final int DELETE_GROUP_MEMBER = 20002;
    /**
     * Set only after a successful group edit; a non-blank value makes the back paths return it as
     * the "name" extra.
     */
    private String titleName;
    private ProgressBar progressBar;
    private MessageSession messageSession;
    /**
     * Becomes true after members are added, so the back paths also return the refreshed newIds.
     */
    private boolean isAddMembers = false;
    /**
     * User ids of the current members, rebuilt on every member query and returned to the caller
     * under "ids".
     */
    private ArrayList<String> newIds = new ArrayList<>();
    private SwitchCompat msgTopCheck;
    private SwitchCompat msgAvoidCheck;
    /**
     * True only while a switch is set back after a failed setting call, so its change listener
     * does not send another request.
     */
    private boolean revertingSessionSetting;
    private List<Contact> memberLists = new ArrayList<>();
    /**
     * Server URL of the last uploaded avatar; editGroup sends it as "icon".
     */
    private String updateUrl;
    private TextView groupNameTx;
    private TextView membersText;
    private EditText groupName;
    /**
     * Copy of the loaded members, passed to the chooser as the "data" extra so the current members
     * arrive there with the request.
     */
    ArrayList<Contact> lastSelect = new ArrayList<Contact>();
    /**
     * Contacts returned by the chooser; getUserIds turns them into the request body of
     * addGroupMember.
     */
    List<Contact> selectedContacts = new ArrayList<Contact>();
    private RecyclerView mDynRecyclerView;
    private BaseRecyclerAdapter dynAdapter;
    private List mDyns = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto gets onCreate before initView so it can restore state from savedInstanceState;
        // initView must run before initData because it sets sessionId and the adapter that the
        // member query results fill.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_detail);
        // 设置背景图片
        setImageToolbar(R.id.contact_detail_appbar, R.drawable.appbar_head_bac, false);
        getTakePhoto().onCreate(savedInstanceState);
        initView();
        initData();
        // The circle strip and its query only run when IMConfig.IS_NEED_FRIEND is set; otherwise
        // group_circle keeps its layout visibility.
        if (IMConfig.IS_NEED_FRIEND) {
            initSelfCircleDyn();
        }
    }

    private void initSelfCircleDyn() {
        findViewById(R.id.group_circle).setVisibility(View.VISIBLE);
        mDynRecyclerView = (RecyclerView) findViewById(R.id.dyn_recycler);
        dynAdapter = new BaseRecyclerAdapter(this, mDyns, R.layout.item_im_dyn) {
            @Override
            public int getItemCount() {
                return 4;
            }

            @Override
            public void convert(BaseViewHolder holder, Object item) {
                ImageView imageView = (ImageView) holder.getView(R.id.self_dyn_img);
                imageView.setImageResource(R.drawable.ic_launcher);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            }
        };
        // Horizontal list, so the items sit in one scrolling row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(SessionGroupActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mDynRecyclerView.setAdapter(dynAdapter);
        mDynRecyclerView.setLayoutManager(layoutManager);
        queryGroupDyns();
    }

    private void queryGroupDyns() {
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Assigns sessionId from the intent extra inside the lookup call; every later request URL
        // builds on this field.
        messageSession = SessionDaoHelper.querySessionById(sessionId = getIntent().getStringExtra("sessionId"));
        Map<String, String> settingMap = null;
        // These defaults stay in place when no local session exists, so the title is empty and
        // both switches start off, since only the exact string "true" checks them.
        String isTop = "", isNoDisturb = "", title = "";
        if (messageSession != null) {
            // otherInfo is a JSON string; its "mySessionSetting" object holds the "isTop" and
            // "isNodisturb" flags, and a missing object leaves both flags at "false".
            Map otherInfoMap = new Gson().fromJson(messageSession.getOtherInfo(), Map.class);
            settingMap = otherInfoMap != null ? (Map) otherInfoMap.get("mySessionSetting") : null;
            title = messageSession.getTitle();
            isTop = settingMap != null ? StrUtils.o2s(settingMap.get("isTop")) : "false";
            isNoDisturb = settingMap != null ? StrUtils.o2s(settingMap.get("isNodisturb")) : "false";
        }
        final Toolbar toolbar = (Toolbar) findViewById(R.id.contact_detail_toolbar);
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same result logic as onBackPressed, so leaving by the toolbar arrow and by the
                // back key hand the caller the same extras.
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
        this.progressBar = ((ProgressBar) findViewById(R.id.progress_bar));
        TextView exitView = (TextView) findViewById(R.id.btn_exit);
        this.groupNameTx = ((TextView) findViewById(R.id.group_name));
        groupNameTx.setText(title);
        groupNameTx.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                showEditNameDialog();
            }
        });
        this.membersText = (TextView) findViewById(R.id.tv_member_title);
        msgAvoidCheck = (SwitchCompat) findViewById(R.id.checkbox_sms_avoid);
        this.msgTopCheck = (SwitchCompat) findViewById(R.id.checkbox_sms_top);
        addImageView = ((ImageView) findViewById(R.id.group_add_img));
        delImageView = ((ImageView) findViewById(R.id.group_del_img));
        groupHeadImg = ((ImageView) findViewById(R.id.group_head_img));
        //加载群头像
        GlideUtil.getInstance().loadCircleImage(this, R.drawable.default_contact_org, messageSession != null ? messageSession.getSessionPic() : "", groupHeadImg);
        addImageView.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                //添加群成员
                Intent intent = new Intent();
                // The chooser's class is named by a string in ContactConfig and opened with
                // setClassName.
                intent.setClassName(SessionGroupActivity.this, ContactConfig.ChooseUserActivity);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", lastSelect);
                intent.putExtras(bundle);
                startActivityForResult(intent, CONTACTES_SESION_CREATOR);
            }
        });
        delImageView.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                // The delete screen gets only the session id; any result leads to a fresh member
                // query in onActivityResult.
                Intent intent = new Intent(SessionGroupActivity.this, DeleteGroupMembersActivity.class);
                intent.putExtra("sessionId", sessionId);
                startActivityForResult(intent, DELETE_GROUP_MEMBER);
            }
        });

        findViewById(R.id.group_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到相关群组动态界面
                Intent intent = new Intent();
                intent.putExtra("groupId", sessionId);
                intent.putExtra("groupName", messageSession.getTitle());
                intent.setClassName(SessionGroupActivity.this, IMConfig.DynamicDetailActivity);
                startActivity(intent);
            }
        });

        RecyclerView membersView = (RecyclerView) this.findViewById(R.id.gv_members);
        // 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        membersView.setLayoutManager(layoutManager);
        // 设置adapter
        //组员列表
        groupInfoAdapter = new SessionGroupAdapter(this, memberLists);
        membersView.setAdapter(groupInfoAdapter);

        //item点击事件
        groupInfoAdapter.setOnItemClickLitener(new SessionGroupAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.setClassName(SessionGroupActivity.this, IMConfig.ContactDetialActivity);
                intent.putExtra("userId", StrUtils.o2s(memberLists.get(position).getEmp_id()));
                startActivity(intent);
            }
        });
        // The exit button and the avatar share one listener, which dispatches on the view id.
        exitView.setOnClickListener(onClickListener);
        groupHeadImg.setOnClickListener(onClickListener);
        //设置群组消息免打扰，会话置顶 开关
        msgTopCheck.setChecked("true".equals(isTop) ? true : false);
        msgAvoidCheck.setChecked("true".equals(isNoDisturb) ? true : false);
        msgTopCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skips the request when the change comes from the rollback in the SESSION_SET_ERR
                // branch.
                if (revertingSessionSetting) return;
                sessionSetting(isChecked, "isTop");
            }
        });
        msgAvoidCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (revertingSessionSetting) return;
                sessionSetting(isChecked, "isNodisturb");
            }
        });
    }

    /**
     * Exit asks for confirmation before outGroup runs; tapping the avatar opens the gallery
     * through TakePhoto, and the picked image ends up in takeSuccess.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_exit) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SessionGroupActivity.this);
                builder.setTitle("提示");
                builder.setMessage("您确定要退出当前群组");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        outGroup();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else if (id == R.id.group_head_img) {
                //设置群头像
                getTakePhoto().onPickFromGallery();
            }


        }
    };
    /**
     * 初始化数据
     */
    private void initData() {
        queryGroupMembers();
    }

    /**
     * 查询群组成员
     */
    private void queryGroupMembers() {
        // Two ways deliver the result: the callback posts the "data" list, and a non-null map
        // returned by the call posts its own "data" list, so QUERY_MEMBERS_OK can arrive more than
        // once for one query.
        Map<String, Object> serverCallRest = ServerEngine.serverCallRest("GET", String.format("/im/v1/sessions/%s/users", sessionId),
                null, null, new ServerCallback() {
                    @Override
                    public boolean serverCallback(String path, Map<String, Object> params, boolean isSuccess, int errCode, String errMsg, Map<String, Object> response) {
                        if (isSuccess) {
                            Message msg = Message.obtain();
                            msg.what = QUERY_MEMBERS_OK;
                            msg.obj = params.get("data");
                            mHandler.sendMessage(msg);
                        } else {
                            mHandler.sendEmptyMessage(QUERY_MEMBERS_ERR);
                        }
                        // Returns false from every callback in this class; the result reaches the
                        // screen only through mHandler.
                        return false;
                    }
                }, true);
        if (serverCallRest != null) {
            Message msg = Message.obtain();
            msg.what = QUERY_MEMBERS_OK;
            msg.obj = serverCallRest.get("data");
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 根据用户Id集合查询用户详情
     */
    private void queryMembersDetail(List<String> userIds) {
        // The id list goes out as the "userId" parameter, so all member details come back from one
        // request.
        Map<String, Object> sendParamsMap = new HashMap<String, Object>();
        sendParamsMap.put("userId", userIds);
        Map<String, Object> serverCallRest = ServerEngine.serverCallRest("GET", "/app/v1/saasusers",
                sendParamsMap, null, new ServerCallback() {
                    @Override
                    public boolean serverCallback(String path, Map<String, Object> params, boolean isSuccess, int errCode, String errMsg, Map<String, Object> response) {
                        if (isSuccess) {
                            // The shared list is cleared before it is refilled, so repeated
                            // results replace members instead of appending duplicates.
                            memberLists.clear();
                            //解析返回的数据
                            List memberDetailLists = (List) params.get("data");
                            if (null != memberDetailLists && memberDetailLists.size() > 0) {
                                for (Object object : memberDetailLists) {
                                    Map<String, Object> paramMap = (Map<String, Object>) object;
                                    // Each entry of the response list is read as a field map and
                                    // turned into a Contact.
                                    Contact customBaseModel = new Contact(paramMap);
                                    memberLists.add(customBaseModel);
                                }
                            }
                            mHandler.sendEmptyMessage(QUERY_MEMBERS_DETAIL_OK);
                        } else {
                            mHandler.sendEmptyMessage(QUERY_MEMBERS_DETAIL_ERR);
                        }
                        return false;
                    }
                }, true);
        //同步处理数据
        if (serverCallRest != null) {
            memberLists.clear();
            //解析返回的数据
            List memberDetailLists = (List) serverCallRest.get("data");
            if (null != memberDetailLists && memberDetailLists.size() > 0) {
                for (Object object : memberDetailLists) {
                    Map<String, Object> paramMap = (Map<String, Object>) object;
                    Contact customBaseModel = new Contact(paramMap);
                    memberLists.add(customBaseModel);
                }
            }
            mHandler.sendEmptyMessage(QUERY_MEMBERS_DETAIL_OK);
        }
    }

    /**
     * 退群
     */
    private void outGroup() {
        showProgress();
        // Deletes the membership of the user id returned by DE.getUserId() from this session; the
        // callback posts the outcome.
        ServerEngine.serverCallRest("DELETE", String.format("/im/v1/sessions/%s/users/%s", sessionId, DE.getUserId()),
                null, null, new ServerCallback() {
                    @Override
                    public boolean serverCallback(String path, Map<String, Object> params, boolean isSuccess, int errCode, String errMsg, Map<String, Object> response) {
                        Message msg = Message.obtain();
                        if (isSuccess) {
                            msg.what = EXIT_GROUP_OK;
                            msg.obj = params;
                            mHandler.sendMessage(msg);
                        } else {
                            msg.what = EXIT_GROUP_ERR;
                            msg.obj = errMsg;
                            mHandler.sendMessage(msg);
                        }
                        return false;
                    }
                });
    }

    /**
     * 添加群成员
     */
    private void addGroupMember() {
        showProgress();
        // POSTs the emp ids of selectedContacts as the body; with a successful result the handler
        // queries the members again so the list and newIds include the new users.
        ServerEngine.serverCallRest("POST", String.format("/im/v1/sessions/%s/users", sessionId),
                null, getUserIds(), new ServerCallback() {
                    @Override
                    public boolean serverCallback(String path, Map<String, Object> params, boolean isSuccess, int errCode, String errMsg, Map<String, Object> response) {
                        Message msg = Message.obtain();
                        if (isSuccess) {
                            msg.what = ADD_GROUP_MEMBER_OK;
                            msg.obj = params;
                            mHandler.sendMessage(msg);
                        } else {
                            msg.what = ADD_GROUP_MEMBER_ERR;
                            msg.obj = errMsg;
                            mHandler.sendMessage(msg);
                        }
                        return false;
                    }
                });
    }

    /**
     * 设置免打扰，会话置顶
     */
    private void sessionSetting(boolean checked, String userKey) {
        // The progress bar shows here and hides at the start of the next mHandler message,
        // whatever its code.
        showProgress();
        String url = String.format("/im/v1/mysessions/%s/setting", sessionId);
        Map<String, Object> sendMap = new HashMap<>();
        // Only the toggled key goes in the body, so a change to one switch leaves the other
        // setting untouched on the server.
        if ("isTop".equals(userKey)) {
            sendMap.put("isTop", checked);
        } else if ("isNodisturb".equals(userKey)) {
            sendMap.put("isNodisturb", checked);
        }
        ServerEngine.serverCallRest("PUT", url, null, sendMap, new ServerCallback() {
            @Override
            public boolean serverCallback(String path, Map<String, Object> params, boolean isSuccess, int errCode, String errMsg, Map<String, Object> response) {
                Message msg = Message.obtain();
                if (isSuccess) {
                    msg.what = SESSION_SET_OK;
                    msg.obj = params != null ? params.get("data") : null;
                    mHandler.sendMessage(msg);
                } else {
                    msg.what = SESSION_SET_ERR;
                    msg.obj = errMsg;
                    // The failure message records which switch (arg1 is 1 for isTop) and the
                    // requested value in arg2, so the handler can set that switch back; for
                    // example a failed attempt to turn top on gives arg1 1 and arg2 1, and
                    // msgTopCheck goes back to off.
                    msg.arg1 = "isTop".equals(userKey) ? 1 : 0;
                    msg.arg2 = checked ? 1 : 0;
                    mHandler.sendMessage(msg);
                }
                return false;
            }
        });
    }

    /**
     * 编辑群设置
     *
     */
    private void editGroup(final String feild) {
        String url = String.format("/im/v1/sessions/%s", sessionId);
        Map<String, Object> sendMap = new HashMap<>();
        // Any value other than "name" sends the avatar URL as "icon", which is how
        // UPDATE_HEADIMG_OK's "headImage" call is handled.
        if ("name".equals(feild)) {
            String name = groupName.getText().toString();
            // Accepts 2 to 12 characters, counting spaces: "A" and a 13 character name show the
            // toast and send nothing, while "Team" is sent.
            if (name == null || name.length() < 2 || name.length() > 12) {
                ToastManager.getInstance(this).showToast("请输入正确的群名称！");
                return;
            }
            sendMap.put("name", name);
            // Progress is shown only for a rename; the avatar update goes out without it.
            showProgress();
        } else {
            sendMap.put("icon", updateUrl);
        }

        ServerEngine.serverCallRest("PUT", url, null, sendMap, new ServerCallback() {
            @Override
            public boolean serverCallback(String path, Map<String, Object> params, boolean isSuccess, int errCode, String errMsg, Map<String, Object> response) {
                Message msg = Message.obtain();
                if (isSuccess) {
                    msg.what = EDIT_GROUP_OK;
                    // The server's "data" map carries the updated name and icon, which
                    // EDIT_GROUP_OK writes into the local session.
                    msg.obj = params.get("data");
                    mHandler.sendMessage(msg);
                } else {
                    msg.what = EDIT_GROUP_ERR;
                    msg.obj = errMsg;
                    mHandler.sendMessage(msg);
                }
                return false;
            }
        });
    }

    /**
     * 关闭隐藏软键盘
     *
     */
    private void hideSoftInput(View v) {
        // Hides the keyboard opened for the dialog's text field, using that field's window token.
        InputMethodManager tInputManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        tInputManager.hideSoftInputFromWindow(v.getWindowToken(),
                0);
    }

    /**
     * 修改群名称弹出框
     *
     */
    private void showEditNameDialog() {
        // groupName is stored in a field because editGroup reads the typed name from it after the
        // dialog is confirmed.
        View view = getLayoutInflater().inflate(R.layout.layout_edit_group, null);
        //dialog 内的控件
        groupName = ((EditText) view.findViewById(R.id.groupName_editText));
        //设置当前名字
        groupName.setText(messageSession.getTitle());
        EditText tInputText = groupName;
        // Places the cursor after the trimmed length of the current name.
        tInputText.setSelection(tInputText.getText().toString().trim().length()); //光标移到末尾
        //弹出框
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.HasEditTextDialog);
        builder.setTitle("修改群名称");
        builder.setView(view);
        //确定
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideSoftInput(groupName);
                editGroup("name");
                dialog.dismiss();
            }
        });
        //取消
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideSoftInput(groupName);
                dialog.dismiss();
            }
        });
        builder.show();
        // Focus is requested after show so the name field is active as the dialog appears.
        groupName.requestFocus(); //获取焦点状态
    }

    /**
     * UI界面处理handler
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every message first hides the progress dialog, so any result ends the wait shown by
            // the method that sent the request.
            closeProgress();
            switch (msg.what) {
                case QUERY_MEMBERS_OK:
                    // newIds is rebuilt from scratch on each result. An empty member list skips
                    // the detail query and only ends the loading, so the shown members and the
                    // count keep their previous values.
                    newIds.clear();
                    List dataList = (List) msg.obj;
                    if (dataList != null && dataList.size() > 0) {
                        for (Object obj : dataList) {
                            Map map = (Map) obj;
                            // Reads "userId" from each member entry; the ids go to the detail
                            // query and back to the caller.
                            newIds.add(StrUtils.o2s(map.get("userId")));
                        }
                        if (newIds.size() > 0) {
                            queryMembersDetail(newIds);
                        }
                    } else {
                        mHandler.sendEmptyMessage(QUERY_MEMBERS_DETAIL_OK);
                    }
                    break;
                case QUERY_MEMBERS_ERR:
                case QUERY_MEMBERS_DETAIL_ERR:
                    progressBar.setVisibility(View.GONE);
                    ToastManager.getInstance(SessionGroupActivity.this).showToast("查询群成员失败");
                    break;
                case QUERY_MEMBERS_DETAIL_OK:
                    progressBar.setVisibility(View.GONE);
                    if(memberLists != null){
                        // lastSelect is refilled from the members just loaded, so the next chooser
                        // launch starts with the current group.
                        lastSelect.clear();
                        for(Contact contact : memberLists){
                            lastSelect.add(contact);
                        }
                    }
                    // Shows the count followed by 人; for example 5 loaded contacts show "5人".
                    membersText.setText((memberLists != null ? StrUtils.o2s(memberLists.size()) : "0") + "人");
                    groupInfoAdapter.setDataList(memberLists);
                    groupInfoAdapter.notifyDataSetChanged();
                    break;
                case EXIT_GROUP_OK:
                    //发广播退出该群组
                    Intent intent = new Intent(Constant.BROADCAST_DISMISS_MESSAGE_CHAT);
                    sendBroadcast(intent);
                    finish();
                    break;
                case EXIT_GROUP_ERR:
                    String err = StrUtils.o2s(msg.obj);
                    ToastManager.getInstance(SessionGroupActivity.this).showToast(err);
                    break;
                case ADD_GROUP_MEMBER_OK:
                    ToastManager.getInstance(SessionGroupActivity.this).showToast("添加成员成功");
                    isAddMembers = true;
                    queryGroupMembers();
                    break;
                case ADD_GROUP_MEMBER_ERR:
                    String addErr = StrUtils.o2s(msg.obj);
                    // Shows the server's error text, or a fixed failure text when the server
                    // returned a blank one.
                    ToastManager.getInstance(SessionGroupActivity.this).showToast(StrUtils.isBlank(addErr) ? "添加成员失败" : addErr);
                    break;
                case SESSION_SET_OK:
                    // msg.obj is the response "data"; only the keys present in it are merged into
                    // mySessionSetting.
                    Map params = (Map) msg.obj;
                    ToastManager.getInstance(SessionGroupActivity.this).showToast("设置成功");
                    if (params != null) {
                        // Reads otherInfo from the local session again, so setting keys already
                        // stored there are kept and only the returned flags change.
                        Map otherInfo = new Gson().fromJson(messageSession.getOtherInfo(), Map.class);
                        Map setting;
                        if (otherInfo != null) {
                            setting = (Map) otherInfo.get("mySessionSetting");
                            if (setting == null) {
                                setting = new HashMap();
                            }
                        } else {
                            setting = new HashMap();
                            otherInfo = new HashMap();
                        }
                        if (params.get("isTop") != null) {
                            setting.put("isTop", params.get("isTop"));

                        }
                        if (params.get("isNodisturb") != null) {
                            setting.put("isNodisturb", params.get("isNodisturb"));
                        }
                        otherInfo.put("mySessionSetting", setting);
                        // putValues combines the updated map with the stored otherInfo string, and
                        // the session is then saved so the switch states survive a restart.
                        messageSession.setOtherInfo(messageSession.putValues(otherInfo, messageSession.getOtherInfo()));
                        SessionDaoHelper.insertOrReplaceMessageSession(messageSession);
                    }
                    break;
                case SESSION_SET_ERR:
                    ToastManager.getInstance(SessionGroupActivity.this).showToast("设置失败");
                    // The flag stays set only for this one setChecked call; the listener sees it
                    // and sends no request.
                    revertingSessionSetting = true;
                    (msg.arg1 == 1 ? msgTopCheck : msgAvoidCheck).setChecked(msg.arg2 == 0);
                    revertingSessionSetting = false;
                    break;
                case UPDATE_HEADIMG_OK:
                    Map map = (Map) msg.obj;
                    // The upload reply's "fileUrl" becomes the new avatar; it is shown at once,
                    // and editGroup then saves it on the group.
                    updateUrl = StrUtils.o2s(map.get("fileUrl"));
                    //图片上传成功后，加载并显示
                    GlideUtil.getInstance().loadCircleImage(SessionGroupActivity.this, R.drawable.default_contact_org, updateUrl, groupHeadImg);
                    editGroup("headImage");
                    break;
                case EDIT_GROUP_OK:
                    Map<String, String> rsMap = (Map) msg.obj;
                    if (rsMap != null) {
                        // titleName and the icon both come from the server reply, so the local
                        // session, the header and the avatar match what the server stored.
                        titleName = StrUtils.o2s(rsMap.get("name"));
                        String icon = StrUtils.o2s(rsMap.get("icon"));
                        messageSession.setSessionPic(icon);
                        messageSession.setTitle(titleName);
                        SessionDaoHelper.insertOrReplaceMessageSession(messageSession);
                        GlideUtil.getInstance().loadCircleImage(SessionGroupActivity.this, R.drawable.default_contact_org, messageSession.getSessionPic(), groupHeadImg);
                        groupNameTx.setText(titleName);
                    }
                    break;

            }
            return false;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //将RequestCode和ResultCode交给框架处理。
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser result is read only with RESULT_OK, and an empty selection sends no add
        // request.
        if (requestCode == CONTACTES_SESION_CREATOR && resultCode == RESULT_OK) {
            selectedContacts = (List<Contact>) data.getExtras()
                    .getSerializable("data");

            if (selectedContacts != null
                    && selectedContacts.size() > 0) {
                addGroupMember();
            }
        } else if (requestCode == DELETE_GROUP_MEMBER) {
            queryGroupMembers();
        }
    }

    /**
     * Returns an empty list when nothing was chosen; otherwise one emp id per selected contact, in
     * selection order.
     */
    public List<String> getUserIds() {
        List<String> ids = new ArrayList<String>();
        if (null != selectedContacts
                && selectedContacts.size() > 0) {
            for (Contact contact : selectedContacts) {
                ids.add(contact.getEmp_id());
            }
        }
        return ids;
    }

    @Override // Activity的成员函数
    public void onBackPressed() { // 重写返回键
        // Sets RESULT_OK only if the name changed or members were added; otherwise the screen
        // closes without setting a result.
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
     * 上传头像
     */
    protected void uploadFile(String path) {
        // The picture is prepared on a worker thread first; only when the callback reports true
        // are its params uploaded.
        MsgChatDealUtil.dealPicBeforeUploadWithThread(this, path, false, new MsgChatDealUtil.OnMyCompressListener() {
            @Override
            public void onCompressCallback(boolean haveizeAllChanged, Map<String, Object> params) {
                if (!haveizeAllChanged) {
                    return;
                }
                RestFileEngine.upLoadFile(params, null, new ServerCallback() {
                    @Override
                    public boolean serverCallback(String path, Map<String, Object> params, boolean isSuccess, int errCode, String errMsg, Map<String, Object> response) {
                        Message msg = Message.obtain();
                        // No message is posted on a failed upload, so the avatar stays as it was
                        // and no error is shown.
                        if (isSuccess && params != null) {
                            msg.obj = params;
                            msg.what = UPDATE_HEADIMG_OK;
                            mHandler.sendMessage(msg);
                        }
                        return false;
                    }
                });
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets TakePhoto save its state in the same bundle that onCreate hands back to it.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Converts the raw grant result into a permission type, then resumes or drops the pending
        // invokeParam saved by invoke.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Checks the permissions needed by the requested TakePhoto method; when the answer is
        // WAIT, the call is kept for onRequestPermissionsResult.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Wraps TakePhotoImpl in a proxy bound to this activity, so each TakePhoto call first
            // passes through invoke for a permission check.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        //大小不超过50kb
        CompressConfig config = new CompressConfig.Builder().setMaxSize(50 * 1024).setMaxPixel(800).create();
        takePhoto.onEnableCompress(config, true);

        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        // Uploads the compressed file, not the original, as the new group avatar.
        uploadFile(result.getImage().getCompressPath());
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // A failed pick is only logged; the screen and avatar stay unchanged.
        LogUtil.i("", "takeFail:" + msg);
    }

    @Override
    public void takeCancel() {

    }
}
