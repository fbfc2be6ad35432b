/*
 * Shows the user's contacts in a list sorted by pinyin initial, with a letter side bar,
 * pull-to-refresh and a search box. onCreate runs its setup steps in a fixed order. initViews
 * finds the views. initContactList then uses recyclerView and mSideBar to build the adapter and
 * its wrapper. initViewModel comes last because its observers write into that adapter and it fires
 * the first address-book request. Both full loads and search results arrive through the same
 * contact LiveData, and every emission passes through orderContactPingYing before it reaches the
 * adapter.
 */
package com.cc.zxy.ui.activity.contact;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.ui.adapter.HeaderAndFooterWrapper;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.ui.listener.OnClickItemListener;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.contact.db.dbhelper.ContactDaoHelper;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.support.utils.PinyinComparator;
import creator.eamp.cc.contact.ui.basic.views.SideBar;
import creator.eamp.cc.contact.ui.contacts.c2version.C2AllContactAdapter;
import creator.eamp.cc.contact.ui.saas.activity.SaasOrganizationActivity;
import creator.eamp.cc.contact.ui.saas.viewmodel.FriendsHelperViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AllContactsActivity extends BaseActivity {
    // 通讯录列表
    private RecyclerView recyclerView;
    // 右侧滑块
    private SideBar mSideBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    // 取消按钮
    private TextView text_cancel;
    // 搜索框
    private EditText mEditText;
    // adapter
    private C2AllContactAdapter c2AllContactAdapter;
    // 添加了 header 和 footer 的 adapter
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    // 列表布局管理
    private LinearLayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_contacts);
        initViews();
        initContactList();
        initViewModel();
    }

    // 初始化控件
    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("通讯录");
        toolbar.setNavigationIcon(R.drawable.icon_back_black);
        // Hides the keyboard while the window token is still valid, then closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v.getWindowToken());
                AllContactsActivity.this.finish();
            }
        });
        toolbar.inflateMenu(R.menu.menu_one_icon);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(AllContactsActivity.this, OperateContactActivity.class);
                AllContactsActivity.this.startActivity(intent);
                return false;
            }
        });
        // Replaces the icon of the first menu item. This assumes menu_one_icon inflates at least
        // one item.
        toolbar.getMenu().getItem(0).setIcon(R.drawable.icon_contact_add_friend);

        // 群聊和企业好友
        findViewById(R.id.layout_group_chat).setOnClickListener(mOnClickAvoidListener);
        findViewById(R.id.layout_add_friend).setOnClickListener(mOnClickAvoidListener);

        // list 和右侧的滑块
        recyclerView = findViewById(R.id.rv_main_list);
        mSideBar = findViewById(R.id.contact_sidebar);
        TextView dialog = findViewById(R.id.contact_dialog);
        mSideBar.setTextView(dialog);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(AllContactsActivity.this, R.color.colorPrimaryEdit));
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh spinner is not stopped here. It follows the getShowLoadingView
                // LiveData observed in initViewModel.
                viewModel.getAddressBook();
            }
        });

        text_cancel = findViewById(R.id.text_cancel); // 取消搜索
        text_cancel.setOnClickListener(new com.cc.zxy.listener.OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // Clearing the text fires afterTextChanged, so getSearchData("") is requested and
                // the list goes back to its unfiltered result.
                mEditText.setText(""); // 清空搜索框
                // Turning focus off drops the current focus. setFocusableInTouchMode(true) then
                // makes the view focusable again, so the next tap refocuses it and the focus
                // listener shows the cancel button again.
                mEditText.setFocusable(false);
                mEditText.setFocusableInTouchMode(true);
                text_cancel.setVisibility(View.GONE);
                hideKeyboard(v.getWindowToken());
            }
        });

        mEditText = findViewById(R.id.et_search); // 搜索框
        mEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Called on every edit with the raw, untrimmed text. The search action below sends the
            // trimmed text instead.
            public void afterTextChanged(Editable s) {
                String key = s.toString();
                viewModel.getSearchData(key);
            }
        });
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The cancel button is only ever shown here. It is hidden only by the cancel
                // click.
                if (hasFocus) {
                    text_cancel.setVisibility(View.VISIBLE);
                }
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {// 搜索按钮监听
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 3 is EditorInfo.IME_ACTION_SEARCH. Returning false leaves the IME free to run
                // its default handling for the action.
                if (actionId == 3) {// 处理搜索事件
                    String str = mEditText.getText().toString().trim();
                    viewModel.getSearchData(str);
                }
                return false;
            }
        });
    }

    /**
     * Assigned in initViewModel at the end of onCreate. The refresh and search listeners
     * dereference it only when they fire, and that happens after onCreate has returned.
     */
    private FriendsHelperViewModel viewModel;

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(FriendsHelperViewModel.class);
        viewModel.getContactListLiveData().observe(this, new Observer<List<Contact>>() {
            @Override
            public void onChanged(List<Contact> contacts) {
                // Each emission is copied and sorted before display. A null emission makes
                // orderContactPingYing read the contacts from the database instead.
                List<Contact> sourceDatas = orderContactPingYing(contacts);
                c2AllContactAdapter.setDatas(sourceDatas);
                c2AllContactAdapter.notifyDataSetChanged();
                // The RecyclerView's adapter is the wrapper, so the wrapper must also be notified
                // for the list to redraw.
                mHeaderAndFooterWrapper.notifyDataSetChanged();
            }
        });
        viewModel.getShowLoadingView().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                swipeRefreshLayout.setRefreshing(aBoolean);
            }
        });
        viewModel.getAddressBook();// 请求服务
    }

    // 初始化联系人部分的信息
    private void initContactList() {
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false); // 上下滑动
        recyclerView.setLayoutManager(mLayoutManager); // vertical

        c2AllContactAdapter = new C2AllContactAdapter();
        c2AllContactAdapter.setBind(this, null);
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(c2AllContactAdapter);
        recyclerView.setAdapter(mHeaderAndFooterWrapper);
        c2AllContactAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItemListener(View view, int position, boolean isLongClick) {
                // Contacts whose getItem returns null are ignored. Otherwise the chat screen is
                // opened by class name, with the contact's emp_id as "userId".
                Contact contact = c2AllContactAdapter.getItem(position);
                if (contact != null) {
                    Intent intent = new Intent();
                    intent.setClassName(AllContactsActivity.this,
                            "com.cc.zxy.ui.activity.im.MyMessageDetailsActivity");
                    intent.putExtra("userId", contact.getEmp_id());
                    AllContactsActivity.this.startActivity(intent);
                }
            }
        });
        mHeaderAndFooterWrapper.notifyDataSetChanged();

        // 右侧的 slider 使用的逻辑
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = c2AllContactAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mLayoutManager.scrollToPosition(position);
                }
            }
        });
    }

    /**
     * 按拼音首字母给联系人设置 sortLetters 并排序
     *
     * @param contactList 联系人数据，附加sortLetters,若为空，则从数据库读取一份
     */
    private List<Contact> orderContactPingYing(List<Contact> contactList) {
        // A null list loads contacts from ContactDaoHelper.getContactByType(false). Otherwise a
        // new list is made so sorting does not reorder the LiveData's list, but it holds the same
        // Contact objects, so their sort letters are changed in place.
        List<Contact> sourceDatas = null;
        if (contactList == null) {
            sourceDatas = ContactDaoHelper.getContactByType(false);
        } else {
            sourceDatas = new ArrayList<>(contactList);
        }
        PinyinComparator pinyinComparator = new PinyinComparator();

        if (sourceDatas != null && sourceDatas.size() > 0) {
            for (Contact origin : sourceDatas) {
                String pinyin = "";
                // The first character of emp_py is uppercased. For example, "zhangsan" gives "Z",
                // while "3abc", a blank value or a non-ASCII letter ends up as "#".
                if (!StrUtils.isBlank(origin.getEmp_py())) {
                    pinyin = origin.getEmp_py().substring(0, 1).toUpperCase();
                }
                // 正则表达式，判断首字母是否是英文字母
                if (pinyin.matches("[A-Z]")) {
                    origin.setSortLetters(pinyin.toUpperCase());
                } else {
                    origin.setSortLetters("#");
                }
            }
            // The sort runs only on a non-empty list. A null result from the database is returned
            // as null, and an empty one is returned unsorted.
            Collections.sort(sourceDatas, pinyinComparator);
        }

        return sourceDatas;
    }

    // 隐藏软键盘
    private void hideKeyboard(IBinder token) {
        // A null token means the view has no window, and there is no keyboard to hide for it.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Dispatches clicks by view id. layout_add_friend opens the organization browser with topOrgId
     * "0", and layout_group_chat opens the group list.
     */
    protected OnClickAvoidForceListener mOnClickAvoidListener = new OnClickAvoidForceListener() {
        @Override
        public void onClickAvoidForce(View v) {
            if (v.getId() == R.id.layout_add_friend) {
                Intent intent = new Intent(AllContactsActivity.this, SaasOrganizationActivity.class);
                intent.putExtra("topOrgId", "0");
                startActivity(intent);
            } else if (v.getId() == R.id.layout_group_chat) {
                Intent intent = new Intent(AllContactsActivity.this, ZhenXieMyGroupListActivity.class);
                startActivity(intent);
            } else if (v.getId() == R.id.scan) {

            }
        }
    };
}
