/*
 * Shows the user's contact message sessions in a pull-to-refresh list backed by
 * ContactSessionViewModel, whose LiveData observers push session lists, refresh state and newly
 * created group data into the views. The view model is queried again on each resume, on every
 * search-text change and when broadcasts about new messages, fallback messages or group creation
 * arrive. Tapping a session opens its details or another instance of this screen, and a long press
 * asks before deleting it. A group-creation result from another screen goes to the view model, and
 * the created group's data then opens the chat screen.
 */
package com.cc.zxy.ui.activity.im;

import android.app.AlertDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cc.zxy.application.EAMPApplication;
import com.cc.zxy.listener.OnClickAvoidForceListener;
import com.cc.zxy.ui.utils.IntentUtil;
import com.cc.zxy.viewmodel.ContactSessionViewModel;
import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.application.BaseApplication;
import core.eamp.cc.base.constant.Constant;
import core.eamp.cc.base.ui.basic.NewBaseActivity;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;

import creator.eamp.cc.contact.config.ContactConfig;
import creator.eamp.cc.im.moudle.MessageSession;
import creator.eamp.cc.im.ui.adapter.SessionAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactSessionActivity extends NewBaseActivity {
    /**
     * Request code checked in onActivityResult to recognise the result that carries contacts for a
     * new group.
     */
    private final static int REQUEST_CODE_CREATE_GROUP = 1101;
    private SessionAdapter adapter;
    private ContactSessionViewModel viewModel;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * When true, tapping a "notification" session only shows a toast asking for a chat to share
     * to.
     */
    public boolean isfromshare;
    protected Toolbar toolbar;
    private EditText editText; //搜索
    private TextView text_cancel; //取消

    /**
     * Registered in initViews and unregistered in onDestroy; it reloads sessions when the
     * fallback-message broadcast arrives.
     */
    private BroadcastReceiver fallbackBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constant.BROADCAST_MSG_FALLBACK.equals(action)) {
                viewModel.fetchMessageSessionLiveData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_session);
        // initViews must run first because the observers set up in initViewModel write into the
        // adapter and refresh layout created there.
        initViews();
        initViewModel();
        IntentFilter intentFilter = new IntentFilter(Constant.BROADCAST_NEW_MSG_COME);
        intentFilter.addAction("CREATE_GROUP_OK");
        // This receiver handles both new-message and group-created broadcasts; it is unregistered
        // in onDestroy alongside the fallback receiver.
        registerReceiver(broadcastReceiver, intentFilter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次进入都刷新一次数据
        viewModel.queryContactSessionLiveData();
    }

    private void initViews() {
        editText = findViewById(R.id.editview);
        text_cancel = findViewById(R.id.text_cancel);
        swipeRefreshLayout = findViewById(R.id.refreshLayout);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, core.eamp.cc.db.R.color.colorPrimaryEdit));
        recyclerView = findViewById(R.id.rv_contact_session);

        toolbar = findViewById(core.eamp.cc.db.R.id.toolbar);
        toolbar.setTitle("联系人消息");
        toolbar.setNavigationIcon(core.eamp.cc.db.R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                hideKeyboard(v.getWindowToken());
                finish();
            }
        });


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh uses the same reload as the fallback and group-created
                // broadcasts, and the spinner is later turned off by the observer of
                // getIsRefreshLiveDate.
                viewModel.fetchMessageSessionLiveData();

            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SessionAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnClickItemListener(new SessionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                List<MessageSession> datas = adapter.getDatas();
                // The position is checked against the adapter's current list because that list can
                // be replaced by an observer between layout and click.
                if (datas != null && position < datas.size() && position >= 0) {
                    MessageSession messageSession = datas.get(position);
                    String sessionType = messageSession.getSessionType();
                    // In share mode a notification session is not a valid share target, so only a
                    // toast is shown and no screen is opened.
                    if (isfromshare&&"notification".equals(sessionType)){
                        ToastManager.getInstance(ContactSessionActivity.this).showToast("请选择一个聊天分享");
                    }else {
                        clickItem(messageSession);
                    }

                } else {
                    ToastManager.getInstance(ContactSessionActivity.this).showToast("未获取到该会话信息，请刷新重试！");
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                //删除
                List<MessageSession> datas = adapter.getDatas();
                if (datas == null || position < 0 || position >= datas.size()) {
                    return false;
                }
                MessageSession messageSession = datas.get(position);
                // The session id is copied into a final local so the dialog's button callback can
                // use it after this method returns.
                final String sessionIdDel = messageSession.getSessionId();
                AlertDialog.Builder builder = new AlertDialog.Builder(ContactSessionActivity.this, R.style.CommDialog);
                builder.setMessage("删除会话？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion goes through the view model, and the list is redrawn only when
                        // its session LiveData next emits.
                        viewModel.deleteSessions(sessionIdDel);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                return false;
            }
        });

        text_cancel.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                editText.setText("");
                // setFocusable(false) drops the current focus, and setFocusableInTouchMode(true)
                // makes the field focusable again so a later tap can focus it and show the cancel
                // button.
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(true);
                text_cancel.setVisibility(View.GONE);
                hideKeyboard(v.getWindowToken());
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means input of only spaces becomes empty, so doSearchAction falls back
                // to the unfiltered query.
                String content = s.toString().trim();

                doSearchAction(content);


            }

        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The cancel button is only shown here; it is hidden again by the cancel click
                // handler, not when focus is lost.
                if (hasFocus) {
                    text_cancel.setVisibility(View.VISIBLE);
                }
            }
        });
        // Gives focus to the toolbar rather than leaving it with the search field when the screen
        // opens.
        toolbar.requestFocus();
        IntentFilter intentFilter = new IntentFilter(Constant.BROADCAST_MSG_FALLBACK);
        // This runs before initViewModel assigns viewModel, but receivers registered this way are
        // called on the main thread after onCreate has returned, so viewModel is set by then.
        registerReceiver(fallbackBroadcastReceiver, intentFilter);
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(ContactSessionViewModel.class);
        viewModel.getContactSessions().observe(this, new Observer<List<MessageSession>>() {
            @Override
            public void onChanged(List<MessageSession> messageSessions) {
                // Each emission replaces the whole adapter list and redraws every row.
                adapter.setDatas(messageSessions);
                adapter.notifyDataSetChanged();
            }
        });

        viewModel.getCreateGroupData().observe(this, new Observer<Map<String, Object>>() {
            @Override
            public void onChanged(Map<String, Object> stringObjectMap) {
            // 跳到聊天会话
                if (stringObjectMap!=null){
                    // The map is copied into a HashMap because putSerializable needs a
                    // Serializable value, and the Map interface does not guarantee one.
                    HashMap<String, Object> stringObjectMapClone = new HashMap<>(stringObjectMap);
                    Intent intent = new Intent();
                    intent.setClassName(ContactSessionActivity.this, ContactConfig.ChatActivity);
                    // The "id" entry is converted to a string with StrUtils.o2s and passed
                    // separately as the chat's sessionId.
                    intent.putExtra("sessionId", StrUtils.o2s(stringObjectMap.get("id")));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("messageSession", stringObjectMapClone);
                    intent.putExtra("session", bundle);
                    startActivity(intent);
                    ToastManager.getInstance(ContactSessionActivity.this).showToast(R.string.contact_creator_group_ok);

                }

            }
        });

        viewModel.getIsRefreshLiveDate().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                swipeRefreshLayout.setRefreshing(aBoolean);
            }
        });

    }

    protected void clickItem(MessageSession ms) {
        jump(ms);
    }

    /**
     * 页面跳转
     */
    protected void jump(MessageSession ms) {
        // A session of type "contactsession" opens a new instance of this same activity, and every
        // other type opens the message details screen by class name with the session id.
        if ("contactsession".equals(ms.getSessionType())) {
            IntentUtil.startActivity(this, ContactSessionActivity.class);
        } else {
            Intent intent = new Intent();
            intent.setClassName(this, "com.cc.zxy.ui.activity.im.MyMessageDetailsActivity");
            intent.putExtra("sessionId", ms.getSessionId());
            startActivity(intent);
        }
    }

    /**
     * 进行搜索操作
     */
    private void doSearchAction(String content) {

        // For example, "ab" runs the keyed query with "ab", while "" or a blank string reloads the
        // unfiltered session list.
        if (!StrUtils.isBlank(content)) {
            viewModel.queryContactSessionLiveDataByKey(content);
        } else {
            viewModel.queryContactSessionLiveData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver is registered once per onCreate, so each is unregistered exactly once
        // here.
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(fallbackBroadcastReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful group-creation result that carries an Intent is handled, and the
        // contact list is read from its "data" extra.
        if (requestCode == REQUEST_CODE_CREATE_GROUP && data != null && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            if (null != extras) {
                List contacts = (List) extras.getSerializable("data");
                viewModel.createGroup(contacts);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // New-message broadcasts are handled only when the current activity name contains
            // "ContactSessionActivity", so screens in the background skip the reload.
            if (Constant.BROADCAST_NEW_MSG_COME.equals(action) && BaseApplication.getInstance().getLifeCycle().getCurActivty().contains("ContactSessionActivity")) {
                // The "isNeedRefresh" extra defaults to false, which chooses
                // queryContactSessionLiveData over the fuller fetch.
                if (intent.getBooleanExtra("isNeedRefresh", false)) {
                    viewModel.fetchMessageSessionLiveData();
                } else {
                    viewModel.queryContactSessionLiveData();
                }
            }
            // This check is separate from the one above, so group-created broadcasts reload the
            // list whichever activity is current.
            if ("CREATE_GROUP_OK".equals(action)) {
                viewModel.fetchMessageSessionLiveData();
            }
        }
    };

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            // The input method service is taken from the application context, and a null token
            // skips the call because there is no window to hide the keyboard from.
            InputMethodManager im = (InputMethodManager) EAMPApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
