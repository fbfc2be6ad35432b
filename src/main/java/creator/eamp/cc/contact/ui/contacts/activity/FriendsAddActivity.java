/*
 * Searches people by name and lists the matches; tapping a row opens that person's contact detail.
 * Pressing the keyboard's search action calls searchByName, which GETs /cp/v2/persons. The
 * callback swaps in the returned list and posts a message to mHandler, which closes progress and,
 * on success, hands the new list to the adapter. The clear button only empties the text field, so
 * earlier results stay listed.
 */
package creator.eamp.cc.contact.ui.contacts.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import core.eamp.cc.base.ui.adapter.BaseRecyclerAdapter;
import core.eamp.cc.base.ui.adapter.BaseViewHolder;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.config.ContactConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendsAddActivity extends BaseActivity {
    private EditText searchEditText;
    private ImageView btnClearSea;
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter recyclerAdapter;
    /**
     * Message codes posted from the search callback. Only OK updates the list; ERR just closes
     * progress.
     */
    private final int SEARCH_CONTACT_OK = 1010;
    private final int SEARCH_CONTACT_ERR = 1011;
    private List<Map<String, Object>> searchData = new ArrayList<>();
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * handleMessage runs there and can touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeProgress();
            if (msg.what == SEARCH_CONTACT_OK) {
                // setList is needed because the callback replaces the searchData reference, while
                // the adapter still holds the list it was built with.
                recyclerAdapter.setList(searchData);
                recyclerAdapter.notifyDataSetChanged();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_add);
        setImageToolbar(R.id.friend_add_appbar, R.drawable.appbar_head_bac, false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.friend_add_toolbar);
        toolbar.setTitle("添加好友");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnClearSea = (ImageView) findViewById(R.id.btn_clear_search);
        searchEditText = (EditText) findViewById(R.id.edt_search);
        recyclerView = (RecyclerView) findViewById(R.id.contact_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Each row shows the name and avatar, with the male default image as placeholder.
        recyclerAdapter = new BaseRecyclerAdapter<Map<String, Object>>(this, searchData, R.layout.item_main_contacts_comm) {
            @Override
            public void convert(BaseViewHolder holder, Map<String, Object> data) {
                holder.setText(R.id.contacts_name, StrUtils.o2s(data.get("name")));
                GlideUtil.getInstance().loadImage(FriendsAddActivity.this, R.drawable.default_contact_man, StrUtils.o2s(data.get("avatar")), (ImageView) holder.getView(R.id.contacts_icon_head));
            }
        };
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The row is read from the adapter's own data, so the position matches what is
                // displayed. Its id becomes the userId extra.
                Map<String, Object> contact = (Map<String, Object>) recyclerAdapter.getDatas().get(position);
                Intent intent = new Intent();
                intent.setClassName(FriendsAddActivity.this, ContactConfig.ContactDetialActivity);
                intent.putExtra("userId", StrUtils.o2s(contact.get("id")));
                startActivity(intent);
            }
        });

        //搜索按钮点击
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSearch = false;
                // Only the search action is handled. It is consumed even on blank input, which
                // shows a toast; other actions return false so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchName = searchEditText.getText().toString().trim();
                    if (StrUtils.isBlank(searchName)) {
                        ToastManager.getInstance(FriendsAddActivity.this).showToast("请输入联系人姓名");
                    } else {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Toggles the soft keyboard, which is open while typing, so it hides
                        // before results load.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        searchByName(searchEditText.getText().toString().trim());
                    }
                    isSearch = true;
                }
                return isSearch;
            }
        });
        btnClearSea.setOnClickListener(onClickAvoidForceListener);
    }

    /**
     * 根据名称搜索人员
     */
    private void searchByName(final String name) {
        showProgress();
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("q", name);
        // The trimmed name goes in q, and rows is sent as the string 100.
        paramMap.put("rows", "100");
        ServerEngine.serverCallRest("GET", "/cp/v2/persons", paramMap, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String urlKey, Map<String, Object> result, boolean success, int errCode, String errMsg, Map<String, Object> paramMap) {
                if (success && result != null) {
                    // This replaces the list reference rather than filling it, which is why the
                    // handler passes it to setList.
                    searchData = (List<Map<String, Object>>) result.get("data");
                    mHandler.sendEmptyMessage(SEARCH_CONTACT_OK);
                } else {
                    // On failure the handler only closes progress, leaving earlier results and
                    // showing no message.
                    mHandler.sendEmptyMessage(SEARCH_CONTACT_ERR);
                }
                return false;
            }
        });
    }

    /**
     * The listener checks the view id, and only the clear button is handled. It empties the field
     * without touching the result list.
     */
    private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {
        @Override
        public void onClickAvoidForce(View v) {
            if (v.getId() == R.id.btn_clear_search) {
                searchEditText.setText("");
            }
        }
    };
}
