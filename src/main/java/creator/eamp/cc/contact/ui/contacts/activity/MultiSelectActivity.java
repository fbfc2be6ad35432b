/*
 * Lets the user pick several contacts from an all-contacts tab, an organization tab and a search
 * list, then hands the picks back to the caller. The selection lives in an insertion-ordered map
 * keyed by emp_pk_id. It is seeded from the launching intent and pushed into the adapters' static
 * selection store. Each callback from a fragment, the search list or the horizontal chosen strip
 * re-reads that store and then redraws the strip, the fragments and the search list. The result
 * travels in the result intent's "data" extra, or in the static localdd list when the caller asked
 * for "hasBigData" or "buildGroup".
 */
package creator.eamp.cc.contact.ui.contacts.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.listener.OnClickItemListener;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.db.dbhelper.ContactDaoHelper;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.contacts.adapter.C2MultSelectUsesAdapter;
import creator.eamp.cc.contact.ui.contacts.adapter.C2RootAdapter;
import creator.eamp.cc.contact.ui.contacts.adapter.C2SubOrganizAdapter;
import creator.eamp.cc.contact.ui.contacts.fragment.AllContactFragment;
import creator.eamp.cc.contact.ui.contacts.fragment.OrganizFragment;
import creator.eamp.cc.contact.ui.saas.adapter.SaasSubOrgAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择联系人
 */
public class MultiSelectActivity extends BaseActivity implements OrganizFragment.OnRootContactClikcListener, C2MultSelectUsesAdapter.OnChooesedClickItemListener, AllContactFragment.OnAllUserClickChooseModelListener {

    /**
     * Merged into the initial selection only when the launching intent has "hasBigData" set to
     * true. This lets a caller pass a long preselection here instead of in the intent extras.
     */
    public static List<Contact> locallastSelect = new ArrayList<>();
    /**
     * Filled by returnData for "hasBigData" or "buildGroup" callers, in place of the "data" extra.
     * It is cleared first, so it only ever holds the latest result.
     */
    public static ArrayList<Contact> localdd = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private AllContactFragment allContactFragment;
    private OrganizFragment organizFragment;
    private List<Fragment> list_fragment;
    private C2RootAdapter fAdapter;
    private RecyclerView choosedUseListView;
    private C2MultSelectUsesAdapter choosedUserAdapter;
    /**
     * Keyed by emp_pk_id, so adding the same contact twice replaces the entry rather than
     * duplicating it. Insertion order is kept, so the newest pick is last, which is why the strip
     * scrolls to size-1.
     */
    protected LinkedHashMap<String, Contact> choosedData;
    private EditText searchEdit;
    private RecyclerView searchListView;
    private C2SubOrganizAdapter searchUserAdapter;
    /**
     * Stays null until the first search runs. After that it is either replaced by the local query
     * result or cleared and refilled by the server search.
     */
    private ArrayList<Contact> searchDates;
    /**
     * Overwritten in onCreate by getStringExtra, which can set it to null. It is only forwarded to
     * the fragments when it is not blank.
     */
    private String chooseType = "";//选择类型

    /**
     * Resets the static isCreate flag, so a later opening does not inherit the hidden organization
     * tab or the "qx" search flag unless the flag is set again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isCreate = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c2_contact_choose);
        setImageToolbar(R.id.choose_bar_layout, R.drawable.appbar_head_bac, false);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.create_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle("选择联系人");
        getMenuInflater().inflate(R.menu.menu_contacts_mult_select_contact, toolbar.getMenu());
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_mult_select) {
                    returnData();
                }
                return false;
            }
        });


        // The selection must be built before the adapters are created, because they receive this
        // map at their creation.
        choosedData = new LinkedHashMap<>();
        // Contacts preselected through the "data" extra are stored by pk id. A later entry with
        // the same pk id overwrites an earlier one.
        if (null != getIntent() && getIntent().getExtras() != null && getIntent().getExtras().getSerializable("data") != null) {
            List<Contact> list = (List<Contact>) getIntent().getExtras().getSerializable("data");
            for (int i = 0; i < list.size(); i++) {
                Contact con = list.get(i);
                choosedData.put(con.getEmp_pk_id(), con);
            }
        }
        // Merges the static preselection as well; any contact that is also in "data" collapses
        // into a single entry.
        if (getIntent().getBooleanExtra("hasBigData", false)) {
            List<Contact> list = locallastSelect;
            for (int i = 0; i < list.size(); i++) {
                Contact con = list.get(i);
                choosedData.put(con.getEmp_pk_id(), con);
            }
        }

        chooseType = getIntent().getStringExtra("chooseType");

        //刷新选中人员
        C2SubOrganizAdapter.setChoosedContactPKId(choosedData);
        // SaasSubOrgAdapter also gets the seeded map. Every later callback reads the current
        // selection back from SaasSubOrgAdapter.getChoosedContactPKId().
        SaasSubOrgAdapter.setChoosedContactPKId(choosedData);

        choosedUseListView = findViewById(R.id.rc_contacts_peoples_selector);
        // INVISIBLE rather than GONE keeps the strip's space reserved, so the tabs below do not
        // jump when the first contact is picked or the last one removed.
        choosedUseListView.setVisibility(choosedData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        choosedUseListView.setLayoutManager(linearLayoutManager);
        choosedUserAdapter = new C2MultSelectUsesAdapter(this);
        choosedUserAdapter.setOnChooesedClickItemListener(this);
        choosedUserAdapter.setData(choosedData);
        choosedUseListView.setAdapter(choosedUserAdapter);
        choosedUserAdapter.notifyDataSetChanged();

        //添加tabLayout
        tabLayout = findViewById(R.id.tab_home_layout);
        viewPager = findViewById(R.id.viewpager_home);
        list_fragment = new ArrayList<>();
        // One bundle is shared by both fragments, so both open in choose mode with the same
        // chooseType.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isChooseMode", true);
        if (!StrUtils.isBlank(chooseType)) {
            bundle.putString("chooseType", chooseType);
        }
        allContactFragment = new AllContactFragment();
        allContactFragment.setArguments(bundle);
        allContactFragment.setOnAllUserClickChooseModelListener(this);
        organizFragment = new OrganizFragment();
        organizFragment.setArguments(bundle);
        organizFragment.setOnRootContactClikcListener(this);

        list_fragment.add(allContactFragment);
        list_fragment.add(organizFragment);

        // isWork is true whenever the global "isWorker" is anything but exactly "Yes", including
        // when it is unset.
        boolean isWork = !"Yes".equals(DE.getGlobalVar("isWorker"));
        // With isCreate true and isWork true, the organization fragment is dropped. Example:
        // isCreate=true and isWorker unset gives a single "联系人" tab.
        if (isCreate && isWork) {
            list_fragment.remove(organizFragment);
        }
        ArrayList<String> list_tab = new ArrayList<>();
        list_tab.add("联系人");
        list_tab.add("组织");
        // The title list must be trimmed the same way as the fragment list so that C2RootAdapter
        // gets matching sizes.
        if (isCreate && isWork) {
            list_tab.remove("组织");
        }
        tabLayout.setTabMode(TabLayout.MODE_FIXED);


        // The first tab always exists; a second tab is added only when two titles remain.
        tabLayout.addTab(tabLayout.newTab().setText(list_tab.get(0)));
        if (list_tab.size() > 1) {
            tabLayout.addTab(tabLayout.newTab().setText(list_tab.get(1)));
        }


        fAdapter = new C2RootAdapter(getSupportFragmentManager(), list_fragment, list_tab);
        // The limit of 5 exceeds the page count, so both fragments stay alive and calls like
        // justRefreshListViewUI and opreateAfteChoose reach a created fragment.
        viewPager.setOffscreenPageLimit(5);

        //viewpager加载adapter
        viewPager.setAdapter(fAdapter);

        //关联tabLayout与viewPager
        tabLayout.setupWithViewPager(viewPager);

        initSearchView();
    }

    /**
     * 初始化搜索界面
     */
    private void initSearchView() {
        // Wires the search box and the result list. The list stays hidden until a non-blank search
        // returns rows.
        searchEdit = (EditText) findViewById(R.id.mul_sarch_editview);

        searchListView = findViewById(R.id.search_table_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        searchListView.setLayoutManager(layoutManager);
        searchUserAdapter = new C2SubOrganizAdapter();
        searchUserAdapter.setChooseMode(true);
        // searchDates is still null here; rows arrive later through setContactData in
        // searchByName.
        searchUserAdapter.setBind(this, searchDates);
        searchListView.setAdapter(searchUserAdapter);
        //刷新下
        searchUserAdapter.notifyDataSetChanged();
        //RecyclerView侦听处理checkBox点击事件
        searchUserAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItemListener(View view, int pos, boolean isChecked) {
                // pos indexes searchDates, the list the adapter was last given.
                Contact info = searchDates.get(pos);
                SaasSubOrgAdapter.addChoosedContactPKId(info, !isChecked);
                searchUserAdapter.notifyDataSetChanged();
                // The shared store is the source of truth; choosedData is replaced by the store's
                // map rather than edited in place.
                choosedData = SaasSubOrgAdapter.getChoosedContactPKId();
                choosedUseListView.setVisibility(choosedData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
                choosedUserAdapter.setData(choosedData);
                choosedUserAdapter.notifyDataSetChanged();
                // With more than five picks the strip scrolls to the newest one. For example, six
                // picks scroll to index 5.
                if (choosedData.size() > 5) {
                    choosedUseListView.scrollToPosition(choosedData.size() - 1);
                }
                // The all-contacts tab is redrawn so its checkboxes reflect a pick made from the
                // search results.
                allContactFragment.justRefreshListViewUI();
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // True is returned only for the search action, which consumes it; other editor
                // actions fall through to default handling.
                boolean isSearchClick = false;
                // 判断是否是“搜索”键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    //如果输入法在窗口上已经显示，则隐藏，反之则显示
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    // The query is trimmed, so whitespace-only input counts as blank and hides the
                    // results.
                    searchByName(searchEdit.getText().toString().trim());
                    // 执行查询逻辑..
                    isSearchClick = true;
                }
                return isSearchClick;

            }
        });
    }

    /**
     * 搜索人员
     */
    private void searchByName(String value) {
        // A blank query hides the result list and performs no lookup.
        if (StrUtils.isBlank(value)) {
            searchListView.setVisibility(View.GONE);
            return;
        }
        // Tab 0 searches the local contact database; any other tab queries the server.
        if (this.tabLayout.getSelectedTabPosition() == 0) { // 当前页面为联系人Tab，本地搜索

            searchListView.setVisibility(View.VISIBLE);
            searchDates = ContactDaoHelper.getSearchResult(value);
            searchUserAdapter.setContactData(searchDates);
            searchUserAdapter.notifyDataSetChanged();
            // An empty or null result hides the list rather than showing an empty panel.
            searchListView.setVisibility(searchDates == null || searchDates.size() <= 0 ? View.GONE : View.VISIBLE);
        } else { // 当前页面为组织Tab，服务端搜索
            Map<String, Object> params = new HashMap<>();
            params.put("q", value);
            // The "qx" flag is sent only while the static isCreate flag is set.
            if (isCreate) {
                params.put("qx", true);
            }
            // The callback is not assumed to run on the UI thread, so all view work is posted
            // through runOnUiThread.
            ServerEngine.serverCallRest("GET", "/cp/v2/persons", params, null, new ServerCallback() {
                @Override
                public boolean serverCallback(String urlPath, Map<String, Object> body, boolean bSuccess, int errCode, String strErr, Map<String, Object> header) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list is allocated lazily, because no earlier search may have
                            // created it.
                            if (searchDates == null) {
                                searchDates = new ArrayList<>();
                            }
                            searchDates.clear();
                            if (bSuccess && null != body) {
                                // The response's "data" entry is read as a list of maps, and each
                                // map becomes one Contact.
                                List<Map> sourceList = (List<Map>) body.get("data");
                                for (Map cuser : sourceList) {
                                    Contact contactInfo = new Contact(cuser, false, null);
                                    searchDates.add(contactInfo);
                                }
                                searchUserAdapter.setContactData(searchDates);
                                searchUserAdapter.notifyDataSetChanged();
                            }
                            searchListView.setVisibility(searchDates == null || searchDates.size() <= 0 ? View.GONE : View.VISIBLE);
                        }
                    });
                    return false;
                }
            });
        }

    }

    /**
     * 组织部分选中人员回调
     */
    @Override
    public void onRootContactChoose(Contact info, boolean isRemove) {
        // Uses putAll rather than replacement, so entries are merged in. putAll cannot delete, so
        // a removal must be applied separately to info's pk id.
        choosedData.putAll(SaasSubOrgAdapter.getChoosedContactPKId());
        if (isRemove) {
            choosedData.remove(info.getEmp_pk_id());
        }
        choosedUseListView.setVisibility(choosedData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        choosedUserAdapter.setData(choosedData);
        choosedUserAdapter.notifyDataSetChanged();
        if (choosedData.size() > 5) {
            choosedUseListView.scrollToPosition(choosedData.size() - 1);
        }
        // The search list is redrawn so its checkboxes agree with a pick made in the organization
        // tab.
        searchUserAdapter.notifyDataSetChanged();
    }

    /**
     * 选中人员界面点击事件
     */
    @Override
    public void onClickMoveItemListener(Contact info, int position) {
        //移除数据 刷新列表
        SaasSubOrgAdapter.addChoosedContactPKId(info, false);
        // A tap in the strip removes the contact through the shared store; the activity then
        // re-reads the store and redraws every view that shows checkboxes.
        choosedData = SaasSubOrgAdapter.getChoosedContactPKId();
        choosedUseListView.setVisibility(choosedData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        choosedUserAdapter.setData(choosedData);
        choosedUserAdapter.notifyDataSetChanged();
        if (choosedData.size() > 5) {
            choosedUseListView.scrollToPosition(choosedData.size() - 1);
        }
        allContactFragment.justRefreshListViewUI();
        searchUserAdapter.notifyDataSetChanged();
    }

    /**
     * 组织tab
     */
    @Override
    public void onRootFabButtonClick(String pkid, boolean isGroup) {
        // Re-reads the shared selection after an action in the organization tab, then lets the
        // fragment do its own post-choice step.
        choosedData = SaasSubOrgAdapter.getChoosedContactPKId();
        choosedUseListView.setVisibility(choosedData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        choosedUserAdapter.setData(choosedData);
        choosedUserAdapter.notifyDataSetChanged();
        if (choosedData.size() > 5) {
            choosedUseListView.scrollToPosition(choosedData.size() - 1);
        }
        organizFragment.opreateAfteChoose();
        searchUserAdapter.notifyDataSetChanged();
    }

    /**
     * 所有联系人点击事件
     */
    @Override
    public void onAllUserSomeOneClickChooseModel(Contact entity, boolean isGroup) {
        // Re-reads the shared selection after a tap in the all-contacts tab and redraws that tab
        // along with the strip and the search list.
        choosedData = SaasSubOrgAdapter.getChoosedContactPKId();
        choosedUseListView.setVisibility(choosedData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        choosedUserAdapter.setData(choosedData);
        choosedUserAdapter.notifyDataSetChanged();
        if (choosedData.size() > 5) {
            choosedUseListView.scrollToPosition(choosedData.size() - 1);
        }
        allContactFragment.justRefreshListViewUI();
        searchUserAdapter.notifyDataSetChanged();
    }

    /**
     * Read in onCreate (tab hiding) and searchByName ("qx"), and only reset to false in onDestroy.
     */
    public static boolean isCreate = false;

    /**
     * 选择联系人回调
     */
    private void returnData() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        ArrayList<Contact> list = new ArrayList<>();
        // The list is built first, whichever path later carries it.
        if (null != choosedData) {
            list.addAll(choosedData.values());
            // For "hasBigData" or "buildGroup" callers the picks go into localdd and the result
            // bundle stays empty. Otherwise the ArrayList is put into the "data" extra.
            if (getIntent().getBooleanExtra("hasBigData", false) || getIntent().getBooleanExtra("buildGroup", false)) {
                localdd.clear();
                localdd.addAll(choosedData.values());
            } else {
                bundle.putSerializable("data", list);
            }
        }
        intent.putExtras(bundle);
        // RESULT_OK is sent even when nothing is selected, in which case an empty list is
        // returned.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
