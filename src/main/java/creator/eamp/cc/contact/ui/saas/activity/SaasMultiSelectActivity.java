/*
 * Runs a contact picker. It reads an optional pre-selected list from the "data" extra and a
 * "chooseType" extra, and seeds the current selection from them. It then shows that selection in a
 * horizontal strip above two tabbed pages, a people page and an organization page, plus a search
 * result list. The selection lives behind static methods of SaasSubOrgAdapter. Each page or list
 * changes it there and reports back through a listener callback. The callback re-reads the
 * selection into choosedData and refreshes the strip and the other views so they agree. The
 * toolbar action returns every selected contact under "data" with RESULT_OK.
 */
package creator.eamp.cc.contact.ui.saas.activity;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import core.eamp.cc.base.ui.adapter.HeaderAndFooterWrapper;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.listener.OnClickItemListener;
import core.eamp.cc.base.utils.LogUtil;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.db.dbhelper.ContactDaoHelper;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.support.utils.PinyinComparator;
import creator.eamp.cc.contact.ui.contacts.adapter.C2MultSelectUsesAdapter;
import creator.eamp.cc.contact.ui.contacts.adapter.C2RootAdapter;
import creator.eamp.cc.contact.ui.saas.adapter.SaasAllContactAdapter;
import creator.eamp.cc.contact.ui.saas.adapter.SaasSubOrgAdapter;
import creator.eamp.cc.contact.ui.saas.fragment.SaasOrganizChooseFragment;
import creator.eamp.cc.contact.ui.saas.fragment.SaasUserChooseFragment;
import creator.eamp.cc.contact.ui.saas.viewmodel.FriendsHelperViewModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择联系人
 */

public class SaasMultiSelectActivity extends BaseActivity implements SaasOrganizChooseFragment.OnRootContactClikcListener
        ,C2MultSelectUsesAdapter.OnChooesedClickItemListener,SaasUserChooseFragment.OnAllUserClickChooseModelListener {
    private FriendsHelperViewModel viewModel;
    private List<Contact> contacts;
    private RecyclerView recyclerView;
    private SaasAllContactAdapter c2AllContactAdapter;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private RecyclerView choosedUseListView;
    private C2MultSelectUsesAdapter choosedUserAdapter;
    protected SaasUserChooseFragment allContactFragment;

    protected SaasOrganizChooseFragment organizFragment;
    /**
     * Selected contacts keyed by emp_pk_id. LinkedHashMap keeps the order in which they were first
     * added, so the strip lists them oldest first. Putting the same id again replaces the value
     * but keeps its place.
     */
    protected LinkedHashMap<String,Contact> choosedData;
    private TabLayout tabLayout;
    protected List<Fragment> list_fragment;//fragment序列
    private C2RootAdapter fAdapter;
    private ViewPager viewPager;
    private EditText searchEdit;//搜索框
    private RecyclerView searchListView;
    private SaasSubOrgAdapter userAdapter;

    /**
     * Stays null until the first non-blank search, then holds the latest search result that the
     * search list's click positions index into.
     */
    private ArrayList<Contact> searchDates;
    /**
     * Overwritten in onCreate from the intent and becomes null if that extra is missing. Only
     * "CHOOSE_TYPE_SINGLE" changes behaviour, and "CHOOSE_TYPE_SINGLE".equals(null) is false.
     */
    private String chooseType="";
    /**
     * Optional outside listener, told about taps in the list built by initRv, in addition to this
     * activity's own refresh.
     */
    private SaasUserChooseFragment.OnAllUserClickChooseModelListener onAllUserClikcListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole life of the screen and unregistered in onDestroy, so Event
        // receives List<Contact> posts only while the screen exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_c2_contact_choose);
        setImageToolbar(R.id.choose_bar_layout,R.drawable.appbar_head_bac,false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.create_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.setTitle("选择联系人");
        getMenuInflater().inflate(R.menu.menu_contacts_mult_select_contact,toolbar.getMenu());
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Only the multi-select action item ends the screen with a result. Any other item
                // does nothing here.
                if (menuItem.getItemId() == R.id.action_mult_select){
                    returnData();
                }
                return false;
            }
        });

        choosedData = new LinkedHashMap<>();
        // Each pre-selected contact is keyed by emp_pk_id, so two entries with the same id
        // collapse into one.
        if (getIntent() !=null && getIntent().getExtras() !=null && getIntent().getExtras().getSerializable("data") != null){
            List<Contact> chooseList = (List<Contact>) getIntent().getExtras().getSerializable("data");
            if (chooseList !=null){
                for (int i = 0; i < chooseList.size(); i++) {
                    Contact contact = chooseList.get(i);
                    choosedData.put(contact.getEmp_pk_id(),contact);
                }
            }
        }
        chooseType = getIntent().getStringExtra("chooseType");
        // Hands the seeded map to the shared selection before any page or adapter is built, so
        // contacts that arrive pre-selected show as checked from the first draw.
        SaasSubOrgAdapter.setChoosedContactPKId(choosedData);
        //已选择的联系人列表
        choosedUseListView = (RecyclerView) findViewById(R.id.rc_contacts_peoples_selector);
        // INVISIBLE rather than GONE keeps the strip's layout space, so the pages below don't jump
        // when the first contact is picked or the last one is removed.
        choosedUseListView.setVisibility(choosedData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        choosedUseListView.setLayoutManager(manager);
        choosedUserAdapter = new C2MultSelectUsesAdapter(this);
        choosedUserAdapter.setOnChooesedClickItemListener(this);
        choosedUserAdapter.setData(choosedData);
        choosedUseListView.setAdapter(choosedUserAdapter);
        choosedUserAdapter.notifyDataSetChanged();
        tabLayout = (TabLayout) findViewById(R.id.tab_home_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpager_home);
        list_fragment = new ArrayList<>();//新建一个fragment序列
        // Both pages get this same bundle: choose mode on, the choose type, and whether the
        // current user may be picked (false when the extra is absent).
        Bundle bundle = new Bundle();//新建一个bundle
        bundle.putBoolean("isChooseMode",true);
        bundle.putString("chooseType", chooseType);
       bundle.putBoolean("CHOOSE_INCLUDE_SELF", getIntent().getBooleanExtra("CHOOSE_INCLUDE_SELF",false));
        initTabFragment(bundle);
        ArrayList<String> head_list = new ArrayList<>();
        head_list.add("联系人");
        head_list.add("组织");
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(head_list.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(head_list.get(1)));
        fAdapter = new C2RootAdapter(getSupportFragmentManager(), list_fragment, head_list);
        // A limit of 5 covers both pages, so neither page is torn down when the other is shown.
        // The refresh calls made on both fragments from the callbacks rely on this.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(fAdapter);

        tabLayout.setupWithViewPager(viewPager);//设置与上面的TabLayout绑定起来
        initSearchView();
    }

    private void initViewModel(){
        viewModel.getAddressBook();

        viewModel.getContactListLiveData().observe(this, new Observer<List<Contact>>() {
            @Override
            public void onChanged(List<Contact> contactList) {
                contacts = orderContactPingYing(contactList);
                c2AllContactAdapter.setDatas(contacts);
                mHeaderAndFooterWrapper.notifyDataSetChanged();
            }
        });
    }

    private void initRv(){
        recyclerView = (RecyclerView) findViewById(R.id.rvContact);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        c2AllContactAdapter = new SaasAllContactAdapter();
        // At this point contacts is still null; the observer in initViewModel fills the adapter
        // once the address book arrives.
        c2AllContactAdapter.setBind(this, contacts);
        c2AllContactAdapter.setChooseMode(true);
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper<>(c2AllContactAdapter);
        recyclerView.setAdapter(mHeaderAndFooterWrapper);

        c2AllContactAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItemListener(View view, int position,boolean isChoosed) {
                Contact contact = contacts.get(position);
                // In single mode the whole selection is cleared first, so after the tap at most
                // the tapped contact remains.
                if ("CHOOSE_TYPE_SINGLE".equals(chooseType)){
                    /**单选模式下先清空已选择的联系人**/
                    SaasSubOrgAdapter.getChoosedContactPKId().clear();
                }
                // Toggles the tapped contact: a row already chosen (isChoosed true) is passed
                // false and removed, otherwise it is added.
                SaasSubOrgAdapter.addChoosedContactPKId(contact,!isChoosed);
                mHeaderAndFooterWrapper.notifyDataSetChanged();
                if (onAllUserClikcListener !=null){
                    onAllUserClikcListener.onAllUserSomeOneClickChooseModel(contact,isChoosed);
                }
            }
        });
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }
    protected void initTabFragment(Bundle bundle) {
        allContactFragment = new SaasUserChooseFragment();
        allContactFragment.setArguments(bundle);
        allContactFragment.setOnAllUserClickChooseModelListener(this);
        organizFragment = new SaasOrganizChooseFragment();
        organizFragment.setArguments(bundle);
        organizFragment.setOnRootContactClikcListener(this);
        list_fragment.add(allContactFragment);//将个人选择添加到fragment中
        list_fragment.add(organizFragment);//将组织选择添加到fragment中
    }

    private void initSearchView(){
        searchEdit = findViewById(R.id.mul_sarch_editview);
        searchListView = findViewById(R.id.search_table_list);
        searchListView.setLayoutManager(new LinearLayoutManager(this));
        userAdapter = new SaasSubOrgAdapter();
        userAdapter.setChooseMode(true);
        // searchDates is still null here, so the search list starts empty until afterTextChanged
        // loads a result.
        userAdapter.setBind(this,searchDates);
        searchListView.setAdapter(userAdapter);
        userAdapter.notifyDataSetChanged();

        userAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItemListener(View view, int position, boolean isChoose) {
                // The position refers to the result set of the latest search, not to the full
                // contact list.
                Contact user = searchDates.get(position);
                if ("CHOOSE_TYPE_SINGLE".equals(chooseType)){
                    /**单选模式下先清空已选择的联系人**/
                    SaasSubOrgAdapter.getChoosedContactPKId().clear();
                }
                // Same toggle as in the people list. For example, in single mode tapping an
                // unchosen row clears the selection and then adds only that contact.
                SaasSubOrgAdapter.addChoosedContactPKId(user,!isChoose);
                userAdapter.notifyDataSetChanged();
                //刷新已选择用户列表
                choosedData = SaasSubOrgAdapter.getChoosedContactPKId();
                choosedUseListView.setVisibility(choosedData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
                choosedUserAdapter.setData(choosedData);
                choosedUserAdapter.notifyDataSetChanged();
                // Once the strip holds more than five contacts, it scrolls to the newest one at
                // the end. With 6 entries it scrolls to position 5.
                if (choosedData.size() > 5){
                    choosedUseListView.scrollToPosition(choosedData.size() - 1);
                }
                //刷新全部用户列表
                allContactFragment.justRefreshListViewUI();
                //刷新组织列表
                organizFragment.opreateAfteChoose();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                LogUtil.i("","FLAG------afterTextChanged="+editable);
                // Trims spaces and removes single quotes before querying. For example, " o'n "
                // becomes "on".
                String searchText = editable.toString().trim().replaceAll("'", "");
                if (!StrUtils.isBlank(searchText)) {

                    searchListView.setVisibility(View.VISIBLE);
                    searchDates = ContactDaoHelper.getSearchResult(searchText);
                    userAdapter.setContactData(searchDates);
                    userAdapter.notifyDataSetChanged();
                    // The list was shown before the query. It is hidden again when the query
                    // returns null or no rows.
                    searchListView.setVisibility((searchDates != null && searchDates.size() > 0) ? View.VISIBLE : View.GONE);
                } else {
                    searchListView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The organization page has already changed the shared selection. This re-reads it and
     * refreshes the strip, the people page and the search rows, but not the organization page that
     * reported the change.
     */
    @Override
    public void onRootContactChoose(Contact contact, boolean isChoose) {
        choosedData = SaasSubOrgAdapter.getChoosedContactPKId();
        choosedUseListView.setVisibility(choosedData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        choosedUserAdapter.setData(choosedData);
        choosedUserAdapter.notifyDataSetChanged();
        if (choosedData.size() > 5){
            choosedUseListView.scrollToPosition(choosedData.size() - 1);
        }
        //刷新全部用户列表
        allContactFragment.justRefreshListViewUI();
        //刷新查找
        userAdapter.notifyDataSetChanged();
    }

    /**
     * A tap on a contact in the strip removes it (false means remove). Because the change starts
     * here, both pages and the search rows are refreshed.
     */
    @Override
    public void onClickMoveItemListener(Contact user, int position) {
        SaasSubOrgAdapter.addChoosedContactPKId(user,false);
        choosedData = SaasSubOrgAdapter.getChoosedContactPKId();
        choosedUseListView.setVisibility(choosedData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        choosedUserAdapter.setData(choosedData);
        choosedUserAdapter.notifyDataSetChanged();
        if (choosedData.size() > 5){
            choosedUseListView.scrollToPosition(choosedData.size() - 1);
        }
        organizFragment.opreateAfteChoose();
        //刷新全部用户列表
        allContactFragment.justRefreshListViewUI();
        //刷新查找
        userAdapter.notifyDataSetChanged();
    }

    /**
     * Re-reads the selection after the organization page's action button and refreshes the strip,
     * the people page and the search rows. The group name and flag are not read here.
     */
    @Override
    public void onRootFabButtonClick(String groupName, boolean isDirect) {
        choosedData = SaasSubOrgAdapter.getChoosedContactPKId();
        choosedUseListView.setVisibility(choosedData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        choosedUserAdapter.setData(choosedData);
        choosedUserAdapter.notifyDataSetChanged();
        if (choosedData.size() > 5){
            choosedUseListView.scrollToPosition(choosedData.size() - 1);
        }
        //刷新全部用户列表
        allContactFragment.justRefreshListViewUI();
        //刷新查找
        userAdapter.notifyDataSetChanged();
    }

    /**
     * The people page has already changed the selection. This refreshes the strip, the
     * organization page and the search rows, but not the people page.
     */
    @Override
    public void onAllUserSomeOneClickChooseModel(Contact user, boolean isChoose) {
        choosedData = SaasSubOrgAdapter.getChoosedContactPKId();
        choosedUseListView.setVisibility(choosedData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        choosedUserAdapter.setData(choosedData);
        choosedUserAdapter.notifyDataSetChanged();
        if (choosedData.size() > 5){
            choosedUseListView.scrollToPosition(choosedData.size() - 1);
        }
        //刷新组织列表
        organizFragment.opreateAfteChoose();
        userAdapter.notifyDataSetChanged();
    }

    /**
     * Receives any List<Contact> posted on EventBus, delivered on the main thread so views can be
     * touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(List<Contact> list){
        // An empty list changes nothing. Otherwise the contacts are merged in by emp_pk_id: new
        // ids are appended and existing ids keep their place. Unlike the other callbacks, this
        // merge does not scroll the strip.
        if (list.size() > 0){
            LinkedHashMap<String,Contact> hashMap = new LinkedHashMap<>();
            for (int i = 0; i < list.size(); i++) {
                Contact contact = list.get(i);
                hashMap.put(contact.getEmp_pk_id(),contact);
            }
            choosedData.putAll(hashMap);
            choosedUseListView.setVisibility(choosedData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
            choosedUserAdapter.setData(choosedData);
            choosedUserAdapter.notifyDataSetChanged();
            //刷新组织列表
            organizFragment.opreateAfteChoose();
            userAdapter.notifyDataSetChanged();
            //刷新全部用户列表
            allContactFragment.justRefreshListViewUI();
        }
    }
    /**
     * Ends the screen with RESULT_OK. "data" holds the selected contacts in insertion order. If
     * choosedData is null, the bundle has no "data" key.
     */
    private void returnData(){
        Intent result = new Intent();
        Bundle bundle = new Bundle();
        List<Contact> resultList = new ArrayList<>();
        if (choosedData !=null){
            resultList.addAll(choosedData.values());
            bundle.putSerializable("data", (Serializable) resultList);
        }
        result.putExtras(bundle);
        setResult(RESULT_OK,result);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 按拼音首字母设置分组字母并排序联系人
     *
     * @param data 联系人列表
     * @return 排序后的列表
     */
    private List<Contact> orderContactPingYing(List<Contact> data) {
        // Sorts the list in place and returns the same list. A null or empty list comes back
        // untouched.
        PinyinComparator comparator = new PinyinComparator();
        if (data != null && data.size() > 0) {
            for (Contact contact : data) {
                //取拼音首字母
                String sortString = "";
                // The group letter is the upper-cased first character of emp_py. A blank emp_py
                // leaves sortString empty, which fails the A-Z test below.
                if (!StrUtils.isBlank(contact.getEmp_py())){
                    sortString = contact.getEmp_py().substring(0, 1).toUpperCase();
                }
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    contact.setSortLetters(sortString.toUpperCase());
                } else {
                    contact.setSortLetters("#");
                }
            }
            // 根据a-z进行排序源数据
            Collections.sort(data, comparator);
        }
        return data;
    }

    /**
     * Lets another component observe taps in the list built by initRv.
     */
    public void setOnAllUserClickChooseModelListener(SaasUserChooseFragment.OnAllUserClickChooseModelListener onAllUserClikcListener) {
        this.onAllUserClikcListener = onAllUserClikcListener;
    }
}
