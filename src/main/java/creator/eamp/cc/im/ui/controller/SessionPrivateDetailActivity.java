/*
 * Shows the details of a one-to-one chat session: a sideways strip with the other party and an
 * add-member tile, and two switches for do-not-disturb and pinning. initData loads the session
 * named by the sessionId extra, and the activity finishes at once if none is found. Toggling a
 * switch sends a PUT. On success mHandler merges the returned values into the session's otherInfo
 * and saves it; on failure it flips the switch back under the revertingSessionSetting guard. The
 * add tile opens the contact picker with the current pair preselected, and a confirmed selection
 * is POSTed as a new group session whose chat is then opened.
 */
package creator.eamp.cc.im.ui.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.adapter.BaseRecyclerAdapter;
import core.eamp.cc.base.ui.adapter.BaseViewHolder;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.db.dbhelper.ContactDaoHelper;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.contacts.activity.MultiSelectActivity;
import creator.eamp.cc.im.R;
import creator.eamp.cc.im.config.IMConfig;
import creator.eamp.cc.im.dbhelper.SessionDaoHelper;
import creator.eamp.cc.im.moudle.MessageSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionPrivateDetailActivity extends BaseActivity {

    private RecyclerView horizationRecyclerview;

    private RecyclerView verticalRecyclerview;

    /**
     * Loaded in initData from the sessionId extra; onCreate finishes without building views when
     * it is null, so every later method can dereference it.
     */
    private MessageSession messageSession;

    private String sessionId;

    /**
     * Handler message codes: the first two answer the settings PUT, the next two the group POST,
     * and CONTACTES_SESION_CREATOR is the request code for the contact picker result.
     */
    private final int SESSION_SET_OK = 1016;
    private final int SESSION_SET_ERR = 1017;
    private final int CREATE_GROUP_OK = 1002;
    private final int CREATE_GROUP_ERR = 1003;
    private final int CONTACTES_SESION_CREATOR = 20001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_private_detail);
        setImageToolbar(R.id.appbarlayout_main, R.drawable.appbar_head_bac, 
                false);
        initData();
        // Stops before initView, whose toolbar title and adapters read messageSession.
        if (messageSession == null) {
            finish();
            return;
        }
        initView();
    }

    /**
     * @Method:initData
     * @Description:初始化数据
     */
    private void initData() {
        sessionId = getIntent().getStringExtra("sessionId");
        messageSession = SessionDaoHelper
                .querySessionById(sessionId);
        if (null != messageSession) {
            // The single entry read by tile 0 of the horizontal strip: session picture, title and
            // the other party's id.
            Map<String, Object> map1 = new HashMap<>();
            map1.put("image", messageSession.getSessionPic());
            map1.put("name", messageSession.getTitle());
            map1.put("userId", messageSession.getOppositeId());
            horizationDataList.add(map1);

            Gson gson = new Gson();
            // otherInfo is a JSON string whose mySessionSetting object holds the current isTop and
            // isNodisturb values; if either the JSON or that object is absent, both flags become
            // "false".
            Map<String, Object> mySessionInfo = gson.fromJson(messageSession.getOtherInfo(), Map.class);
            Map<String, Object> mySessionSetting = mySessionInfo != null ? (Map<String, Object>) mySessionInfo.get("mySessionSetting") : null;
            isTop = mySessionSetting != null ? StrUtils.o2s(mySessionSetting.get("isTop")) : "false";
            isNodisturb = mySessionSetting != null ? StrUtils.o2s(mySessionSetting.get("isNodisturb")) : "false";

            // Order matters: row 0 is the do-not-disturb switch and row 1 the pin switch, matching
            // the row index sent in msg.arg1 on failure.
            verticalDataList.add("消息免打扰");
            verticalDataList.add("会话置顶");

            // lastSelect starts with the other party, built from session fields with only the sex
            // taken from the local contact record. The current user is added when found, and the
            // list is passed to the picker as the preselected members.
            Contact contact = new Contact();
            contact.setEmp_id(messageSession.getOppositeId());
            contact.setEmp_name(messageSession.getTitle());
            contact.setEmp_head_img(messageSession.getSessionPic());
            if(!TextUtils.isEmpty(messageSession.getOppositeId())){
                Contact temp = ContactDaoHelper.queryContactById(messageSession.getOppositeId());
                if(temp!=null){
                    contact.setEmp_sex(temp.getEmp_sex()); 
                }
            }
            lastSelect.add(contact);

            Contact mine = ContactDaoHelper.queryContactById(DE.getUserId());
            if (mine != null) {
                lastSelect.add(mine);
            }
        }
    }

    /**
     * Holds one map; the horizontal adapter always shows two tiles and reads only index 0.
     */
    private List<Map<String, Object>> horizationDataList = new ArrayList<>();

    private List<String> verticalDataList = new ArrayList<>();

    /**
     * @Method:initView
     * @Description:初始化界面
     */
    private void initView() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(messageSession.getTitle());
        setSupportActionBar(toolbar);
        // 给左上角图标的左边添加一个返回的图标
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionPrivateDetailActivity.this.finish();
            }
        });
        //水平RecyclerVIew
        initHorizationRecyclerView();
        //垂直RecyclerView
        initVerticalRecyclerView();
    }

    /**
     * @Method:initHorizationRecyclerView
     * @Description:初始化水平的RecyclerView
     */
    private void initHorizationRecyclerView() {
     //获取水平布局
        horizationRecyclerview = (RecyclerView) findViewById(R.id.horization_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager
                (SessionPrivateDetailActivity.this, LinearLayoutManager.HORIZONTAL, false);
        horizationRecyclerview.setLayoutManager(layoutManager);

        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<Map<String, Object>>
                (SessionPrivateDetailActivity.this, horizationDataList, R.layout.item_horization_member_info) {
            // Left empty because onBindViewHolder below fills both tiles itself.
            @Override
            public void convert(BaseViewHolder holder, Map<String, Object> item) {

            }
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                // Tile 0 shows the other party. Its default avatar follows the contact's sex: "2"
                // chooses the woman image, "1" the man image, and any other value keeps whatever
                // defaultImg already held.
                if (position == 0) {
                    holder.setText(R.id.member_name, StrUtils.o2s(horizationDataList.get(0).get("name")));
                    String userId = StrUtils.o2s(horizationDataList.get(0).get("userId"));
                    if (!TextUtils.isEmpty(userId)) {
                        Contact temp = ContactDaoHelper.queryContactById(userId);
                        if (temp != null && "2".equals(temp.getEmp_sex())) {
                            defaultImg = R.drawable.default_contact_woman;
                        } else if (temp != null && "1".equals(temp.getEmp_sex())) {
                            defaultImg = R.drawable.default_contact_man;
                        }
                    }
                    GlideUtil.getInstance().loadImage(SessionPrivateDetailActivity.this, defaultImg, StrUtils.o2s(horizationDataList.get(0).get("image")), (ImageView) holder.getView(R.id.head_image));
                } else {
                    holder.setText(R.id.member_name, "");
                    holder.setImageResource(R.id.head_image, R.drawable.icon_add_members);
                }
            }
            @Override
            public int getItemCount() {
                // Fixed at two, the other party and the add-member tile, whatever the size of
                // horizationDataList.
                return 2;
            }
        };
        horizationRecyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int adapterPosition) {
                // Tile 0 opens the contact detail screen named in IMConfig; tile 1 opens the
                // picker to start a group.
                if (adapterPosition == 0) {
                    //查看联系人
                    Intent intent = new Intent();
                    intent.setClassName(SessionPrivateDetailActivity.this, IMConfig.ContactDetialActivity);
                    intent.putExtra("userId", StrUtils.o2s(horizationDataList.get(0).get("userId")));
                    startActivity(intent);
                } else {
                    //创建群组
                    Intent intent = new Intent();
                    intent.setClassName(SessionPrivateDetailActivity.this, MultiSelectActivity.class.getName());
                    // Set before startActivityForResult so the static flag is already in place
                    // when the picker runs.
                    MultiSelectActivity.isCreate = true;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", lastSelect);
                    intent.putExtras(bundle);
                    // The selection comes back in onActivityResult under CONTACTES_SESION_CREATOR.
                    startActivityForResult(intent, CONTACTES_SESION_CREATOR);
                }
            }
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int adapterPosition) {
                return false;
            }
        });
    }

    /**
     * Shared by every bind of tile 0 and changed only by the sex check there, so it starts as the
     * man image.
     */
    private int defaultImg = R.drawable.default_contact_man;
    /**
     * @Method:initVerticalRecyclerView
     * @Description:初始化垂直布局的listview
     */
    private void initVerticalRecyclerView() {
        verticalRecyclerview = (RecyclerView) findViewById(R.id.vertical_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(SessionPrivateDetailActivity.this);
        verticalRecyclerview.setLayoutManager(layoutManager);
        BaseRecyclerAdapter verticalAdapter = new BaseRecyclerAdapter<String>(SessionPrivateDetailActivity.this, verticalDataList, R.layout.item_session_detail_mune) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Position 0 binds the do-not-disturb switch and position 1 the pin switch. Each
                // row's checked state is taken from its string flag, and a change sends the new
                // value through sessionSetting.
                if (position == 0) {
                    holder.setChecked(R.id.set_main_switch, "true".equals(isNodisturb));
                    ((SwitchCompat) holder.getView(R.id.set_main_switch)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Skips the request while mHandler is flipping the switch back after a
                            // failed save; without this the reverted value would be sent to the
                            // server as a new setting.
                            if (revertingSessionSetting) return;
                            sessionSetting(isChecked ? "true" : "false", "isNodisturb");
                        }
                    });
                } else {
                    holder.setChecked(R.id.set_main_switch, "true".equals(isTop));
                    ((SwitchCompat) holder.getView(R.id.set_main_switch)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (revertingSessionSetting) return;
                            sessionSetting(isChecked ? "true" : "false", "isTop");
                        }
                    });
                }
            }
            @Override
            public void convert(BaseViewHolder holder, String item) {
                holder.setText(R.id.item_title, item);
            }
        };

        verticalRecyclerview.setAdapter(verticalAdapter);
    }

    /**
     * String flags read at bind time; only the exact text "true" shows a switch as on.
     */
    String isTop = "", isNodisturb = "";
    /**
     * True only inside the SESSION_SET_ERR revert, so the switch listeners can tell a programmatic
     * change from a user tap.
     */
    private boolean revertingSessionSetting;

    /**
     * Sends a PUT to /im/v1/mysessions/{sessionId}/setting with a single key, isTop or
     * isNodisturb, holding "true" or "false"; the progress shown here is closed by mHandler when
     * the reply arrives.
     */
    private void sessionSetting(String isSetting, String setType) {
        showProgress();
        String url = String.format("/im/v1/mysessions/%s/setting", sessionId);
        Map<String, Object> param = new HashMap<>();
        if ("isTop".equals(setType)) {
            param.put("isTop", isSetting);
        } else if ("isNodisturb".equals(setType)) {
            param.put("isNodisturb", isSetting);
        }
        ServerEngine.serverCallRest("PUT", url, null, param, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> map, boolean b, int i, String s1, Map<String, Object> map1) {
                Message msg = Message.obtain();
                if (b) {
                    msg.what = SESSION_SET_OK;
                    // On success the reply's data map carries the setting values the server now
                    // holds.
                    msg.obj = map != null ? map.get("data") : null;
                    mHandler.sendMessage(msg);
                } else {
                    msg.what = SESSION_SET_ERR;
                    msg.obj = s1;
                    msg.arg1 = "isTop".equals(setType) ? 1 : 0; // the switch's row
                    // arg2 records the requested value; e.g. a failed attempt to turn pinning on
                    // has arg1 1 and arg2 1, and the revert then sets row 1 unchecked.
                    msg.arg2 = "true".equals(isSetting) ? 1 : 0;
                    mHandler.sendMessage(msg);
                }
                return false;
            }
        });
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            // Closes the progress for every message, including the group creation ones.
            closeProgress();
            String errMsg;
            switch (msg.what) {
                case SESSION_SET_OK:
                    // Merges only the keys present in data into mySessionSetting inside otherInfo,
                    // creating either map when missing. It then passes the merged map with the
                    // current otherInfo to putValues, stores the result as otherInfo and saves the
                    // session.
                    Map<String, Object> datas = (Map<String, Object>) msg.obj;
                    ToastManager.getInstance(SessionPrivateDetailActivity.this).showToast("设置成功");
                    if (datas != null) {
                        Gson gson1 = new Gson();
                        Map<String, Object> mySessionInfo = gson1.fromJson(messageSession.getOtherInfo(), Map.class);
                        Map<String, Object> mySessionSetting;
                        if (mySessionInfo != null) {
                            mySessionSetting = (Map<String, Object>) mySessionInfo.get("mySessionSetting");
                            if (mySessionSetting == null) {
                                mySessionSetting = new HashMap<>();
                            }

                        } else {
                            mySessionInfo = new HashMap<>();
                            mySessionSetting = new HashMap<>();
                        }
                        if (datas.get("isTop") != null) {
                            mySessionSetting.put("isTop", datas.get("isTop"));
                        }
                        if (datas.get("isNodisturb") != null) {
                            mySessionSetting.put("isNodisturb", datas.get("isNodisturb"));
                        }
                        mySessionInfo.put("mySessionSetting", mySessionSetting);
                        messageSession.setOtherInfo(messageSession.putValues(mySessionInfo, messageSession.getOtherInfo()));
                        SessionDaoHelper.insertOrReplaceMessageSession(messageSession);
                    }
                    break;
                case SESSION_SET_ERR:
                    ToastManager.getInstance(SessionPrivateDetailActivity.this).showToast("设置失败");
                    // The row is looked up by adapter position; if no holder is bound at that
                    // position, no switch is changed.
                    RecyclerView.ViewHolder row = verticalRecyclerview.findViewHolderForAdapterPosition(msg.arg1);
                    if (row != null) {
                        revertingSessionSetting = true;
                        ((SwitchCompat) row.itemView.findViewById(R.id.set_main_switch)).setChecked(msg.arg2 == 0);
                        revertingSessionSetting = false;
                    }
                    break;
                case CREATE_GROUP_OK:
                    // Closes the open chat screen through its static instance before the new
                    // group's chat is opened.
                    if (MessageDetailsActivity.instance != null) {
                        MessageDetailsActivity.instance.finish();
                    }
                    ToastManager.getInstance(SessionPrivateDetailActivity.this).showToast("创建讨论组成功");
                    // The POST reply's data map is written to the session table and announced by
                    // an ordered CREATE_GROUP_OK broadcast. Its id then opens ChatActivity before
                    // this screen finishes.
                    Map<String, Object> crearTeResponseMap = (Map<String, Object>) msg.obj;
                    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                    list.add(crearTeResponseMap);
                    SessionDaoHelper.updateMessageSession(list);
                    Intent intent_back = new Intent(
                            "CREATE_GROUP_OK");
                    SessionPrivateDetailActivity.this.sendOrderedBroadcast(intent_back,
                            null);
                    Intent intentContent = new Intent();
                    intentContent.setClassName(SessionPrivateDetailActivity.this,
                            IMConfig.ChatActivity);
                    intentContent.putExtra("sessionId",
                            StrUtils.o2s(crearTeResponseMap.get("id")));
                    SessionPrivateDetailActivity.this.startActivity(intentContent);
                    SessionPrivateDetailActivity.this.finish();
                    break;
                case CREATE_GROUP_ERR:
                    errMsg = StrUtils.o2s(msg.obj);
                    ToastManager.getInstance(getApplicationContext()).showToast(errMsg);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /********************************
     * * 创建讨论组 *
     ********************************/
    ArrayList<Contact> lastSelect = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed picker result is used. The returned selection replaces lastSelect, so a
        // later tap preselects it, and an empty selection creates nothing.
        if (requestCode == CONTACTES_SESION_CREATOR && resultCode == Activity.RESULT_OK) {
            lastSelect = (ArrayList<Contact>) data.getExtras().getSerializable("data");
            if (lastSelect != null && lastSelect.size() > 0) {
                createGroup();
            }
        }
    }

    /**
     * Builds the group name from the selected names and POSTs a p2g session with the member ids;
     * the reply reaches mHandler as CREATE_GROUP_OK or CREATE_GROUP_ERR.
     */
    private void createGroup() {
        String discussNames = "";
        for (Contact to : lastSelect) {
            // Each name is followed by 、, so the joined text always ends with a separator.
            discussNames = discussNames + to.getName() + "、";
        }
        String sessionNames;
        // Names longer than ten characters are cut: 张三、李四、王五、赵六、 is 12 characters and becomes
        // 张三、李四、王五、赵...; shorter text keeps its trailing 、.
        if (discussNames.length() > 10) {
            sessionNames = discussNames.substring(0, 10) + "...";
        } else {
            sessionNames = discussNames;
        }
        Map<String, Object> params = new HashMap();
        params.put("name", sessionNames);
        params.put("type", "p2g");
        List<String> members = getUserIds();
        params.put("members", members);
        // More than 1000 members stops here with a toast, and no request is sent.
        if (members.size() > 1000) {
            Toast.makeText(this, "群组不能超过1000", Toast.LENGTH_SHORT).show();
            return;
        }
        ServerEngine.serverCallRest("POST", "/im/v1/sessions", null, params, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> map, boolean b, int i, String s1, Map<String, Object> map1) {
                Message msg = Message.obtain();
                if (b) {
                    msg.obj = map.get("data");
                    msg.what = CREATE_GROUP_OK;
                } else {
                    // On failure the error text becomes the toast that mHandler shows.
                    msg.obj = s1;
                    msg.what = CREATE_GROUP_ERR;
                }
                mHandler.sendMessage(msg);
                return true;
            }
        });
    }

    /**
     * Collects the emp_id of each selected contact in selection order; a null or empty lastSelect
     * yields an empty list, which is still sent as the members.
     */
    private List<String> getUserIds() {
        List<String> list = new ArrayList<>();
        if (lastSelect != null && lastSelect.size() > 0) {
            for (Contact contact : lastSelect) {
                list.add(contact.getEmp_id());
            }
        }
        return list;
    }
}
