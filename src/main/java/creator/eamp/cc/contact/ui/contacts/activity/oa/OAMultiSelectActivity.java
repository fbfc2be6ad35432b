/*
 * Runs a contact multi-select screen. It seeds a selection map from the launching Intent and shows
 * that selection as a horizontal strip. The user adds or removes contacts from two tabs (a
 * frequent-contacts fragment and an organization fragment) and from a server name search. The
 * selection is keyed by emp_pk_id and is handed to the static setters of C2SubOrganizAdapter and
 * SaasSubOrgAdapter. Each listener callback re-reads the selection from SaasSubOrgAdapter and
 * redraws the strip and the other lists. The toolbar's confirm action returns the selection either
 * in the result Intent or through a static list.
 */
package creator.eamp.cc.contact.ui.contacts.activity.oa;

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
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.listener.OnClickItemListener;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.contacts.adapter.C2MultSelectUsesAdapter;
import creator.eamp.cc.contact.ui.contacts.adapter.C2RootAdapter;
import creator.eamp.cc.contact.ui.contacts.adapter.C2SubOrganizAdapter;
import creator.eamp.cc.contact.ui.contacts.fragment.OrganizFragment;
import creator.eamp.cc.contact.ui.saas.adapter.SaasSubOrgAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人多选页面
 */

public class OAMultiSelectActivity extends BaseActivity implements
        OrganizFragment.OnRootContactClikcListener,
        C2MultSelectUsesAdapter.OnChooesedClickItemListener,
        OAContactFragment.OnAllUserClickChooseModelListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private OrganizFragment organizFragment;
    private OAContactFragment allContactFragment;

    private C2RootAdapter fAdapter;
    private List<Fragment> list_fragment;
    /**
     * Current selection keyed by emp_pk_id; LinkedHashMap keeps insertion order, so the strip
     * lists contacts oldest first and a repeated id replaces the earlier Contact without moving
     * its position.
     */
    protected LinkedHashMap<String, Contact> choosedData;
    private RecyclerView choosedUseListView;
    private C2MultSelectUsesAdapter choosedUserAdapter;


    private EditText searchEdit;
    private RecyclerView searchListView;
    private C2SubOrganizAdapter searchUserAdapter;
    /**
     * Results of the last name search; null until the first search, and the positions reported by
     * searchUserAdapter clicks index into it.
     */
    private ArrayList<Contact> searchDates;
    /**
     * Static hand-off lists: locallastSelect supplies the starting selection when the caller sets
     * hasBigData, and localdd receives the final selection in returnData when hasBigData or
     * buildGroup is set, in place of Intent extras; being static, they keep their contents after
     * this activity finishes.
     */
    public static List<Contact> locallastSelect = new ArrayList<>();
    public static ArrayList<Contact> localdd = new ArrayList<>();
    /**
     * Passed on to both fragments only when the Intent carries a non-blank value.
     */
    private String chooseType = "";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c2_contact_choose);
        setImageToolbar(R.id.choose_bar_layout, R.drawable.appbar_head_bac, false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.create_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle("选择联系人");
        this.getMenuInflater().inflate(R.menu.menu_contacts_mult_select_contact, toolbar.getMenu());
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_mult_select:
                        returnData();
                        break;
                }
                // Returning false leaves the item unconsumed; for the confirm item returnData has
                // already finished the activity.
                return false;
            }
        });


        // Seeding order is the serializable data extra first, then locallastSelect, so a contact
        // present in both keeps the later object but its first position.
        choosedData = new LinkedHashMap<String, Contact>();
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().getSerializable("data") != null) {
                List<Contact> list = (List<Contact>) getIntent().getExtras().getSerializable("data");
                for (int i = 0; i < list.size(); i++) {
                    Contact contact = list.get(i);
                    choosedData.put(contact.getEmp_pk_id(), contact);
                }
            }
        }

        if (getIntent().getBooleanExtra("hasBigData", false)) {
            List<Contact> list2 = locallastSelect;
            for (int i = 0; i < list2.size(); i++) {
                Contact contact = list2.get(i);
                choosedData.put(contact.getEmp_pk_id(), contact);
            }
        }

        chooseType = getIntent().getStringExtra("chooseType");

        // The seeded selection is given to both adapters before the strip, the fragments and the
        // search adapter are built, so it is in place when they first draw.
        C2SubOrganizAdapter.setChoosedContactPKId(choosedData);
        SaasSubOrgAdapter.setChoosedContactPKId(choosedData);

        this.choosedUseListView = (RecyclerView) findViewById(R.id.rc_contacts_peoples_selector);
        // INVISIBLE rather than GONE keeps the strip's space reserved, so the layout below does
        // not shift when the first contact is picked.
        this.choosedUseListView.setVisibility(choosedData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.choosedUseListView.setLayoutManager(mLayoutManager);
        this.choosedUserAdapter = new C2MultSelectUsesAdapter(this);
        this.choosedUserAdapter.setOnChooesedClickItemListener(this);
        this.choosedUserAdapter.setData(choosedData);
        this.choosedUseListView.setAdapter(choosedUserAdapter);
        choosedUserAdapter.notifyDataSetChanged();


        tabLayout = (TabLayout) findViewById(R.id.tab_home_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpager_home);
        list_fragment = new ArrayList<>();
        // One Bundle serves as arguments for both fragments, so both run in choose mode with the
        // same chooseType.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isChooseMode", true);
        if (!StrUtils.isBlank(chooseType)) {
            bundle.putString("chooseType", chooseType);
        }

        allContactFragment = new OAContactFragment();

        allContactFragment.setArguments(bundle);
        allContactFragment.setOnAllUserClickChooseModelListener(this);

        organizFragment = new OrganizFragment();
        organizFragment.setArguments(bundle);
        organizFragment.setOnRootContactClikcListener(this);

        list_fragment.add(allContactFragment);
        list_fragment.add(organizFragment);

        ArrayList<String> list = new ArrayList<>();
        list.add("常用");
        list.add("组织");


        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(list.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(list.get(1)));

        fAdapter = new C2RootAdapter(getSupportFragmentManager(), list_fragment, list);
        // A limit of 5 exceeds the two pages, so neither fragment's page is torn down when the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(fAdapter);
        tabLayout.setupWithViewPager(viewPager);

        initSearchView();
    }


    private void initSearchView() {
        searchEdit = (EditText) findViewById(R.id.mul_sarch_editview);
        searchListView = (RecyclerView) findViewById(R.id.search_table_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        searchListView.setLayoutManager(layoutManager);
        searchUserAdapter = new C2SubOrganizAdapter();
        searchUserAdapter.setChooseMode(true);
        // searchDates is still null here; results reach the adapter later through setContactData
        // in searchByName.
        searchUserAdapter.setBind(this, searchDates);
        searchListView.setAdapter(searchUserAdapter);
        searchUserAdapter.notifyDataSetChanged();

        searchUserAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItemListener(View view, int positon, boolean isChoose) {
                // positon indexes searchDates, the list last handed to the adapter.
                Contact contact = searchDates.get(positon);
                // The flag passed is the inverse of isChoose; afterwards the selection is re-read
                // from SaasSubOrgAdapter instead of being edited locally.
                SaasSubOrgAdapter.addChoosedContactPKId(contact, !isChoose);
                searchUserAdapter.notifyDataSetChanged();
                choosedData = SaasSubOrgAdapter.getChoosedContactPKId();
                choosedUseListView.setVisibility(choosedData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
                choosedUserAdapter.setData(choosedData);
                choosedUserAdapter.notifyDataSetChanged();
                // With more than five contacts the strip scrolls to the last-inserted one; with 7
                // chosen it scrolls to position 6.
                if (choosedData.size() > 5) choosedUseListView.scrollToPosition(choosedData.size() - 1);
                allContactFragment.justRefreshListViewUI();

            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean bool = false;
                // Only the keyboard's search action starts a query; typing alone never does.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    // 搜索功能
                    searchByName(searchEdit.getText().toString().trim());
                    bool = true;
                }
                return bool;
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
                // Apostrophes are stripped and the text trimmed only to test for blankness;
                // clearing the field hides the result list but leaves searchDates as it was.
                String content = editable.toString().trim().replaceAll("'", "");
                if (StrUtils.isBlank(content)) {
                    searchListView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Queries GET /cp/v2/persons with q set to the name; a blank name only hides the result list,
     * and the callback posts its work through runOnUiThread before touching any view.
     */
    private void searchByName(String queryName) {
        if (!StrUtils.isBlank(queryName)) {
            Map paramMap = new HashMap<>();
            paramMap.put("q", queryName);
            ServerEngine.serverCallRest("GET", "/cp/v2/persons", paramMap, null, new ServerCallback() {
                @Override
                public boolean serverCallback(String url, final Map<String, Object> resultData, final boolean isComplete, int code, String message, Map<String, Object> responseHeader) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (searchDates == null) searchDates = new ArrayList<Contact>();
                            // Old results are cleared before the completion check, so a failed
                            // response leaves an empty list and the result view is hidden.
                            searchDates.clear();
                            if (isComplete && resultData != null) {
                                // Each map in the response's data list becomes one Contact, in
                                // server order.
                                List<Map> dataArray = (List<Map>) resultData.get("data");
                                for (Map map : dataArray) {
                                    searchDates.add(new Contact(map, false, null));
                                }
                                searchUserAdapter.setContactData(searchDates);
                                searchUserAdapter.notifyDataSetChanged();
                            }
                            searchListView.setVisibility((searchDates != null && searchDates.size() > 0) ? View.VISIBLE : View.GONE);
                        }
                    });
                    return false;
                }
            });
        } else searchListView.setVisibility(View.GONE);
    }

    /**
     * Merges SaasSubOrgAdapter's selection into choosedData, then drops the given contact when
     * ischoose is true, and redraws the strip and the search list; unlike the other callbacks it
     * keeps the existing choosedData reference.
     */
    @Override
    public void onRootContactChoose(Contact contact, boolean ischoose) {
        choosedData.putAll(SaasSubOrgAdapter.getChoosedContactPKId());
        if (ischoose) choosedData.remove(contact.getEmp_pk_id());
        choosedUseListView.setVisibility(choosedData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        this.choosedUserAdapter.setData(choosedData);
        choosedUserAdapter.notifyDataSetChanged();
        if (choosedData.size() > 5) choosedUseListView.scrollToPosition(choosedData.size() - 1);
        searchUserAdapter.notifyDataSetChanged();
    }

    /**
     * Called by the strip adapter; it hands the tapped contact to SaasSubOrgAdapter with false,
     * then refreshes the strip, the frequent-contacts tab and the search list from the shared
     * selection.
     */
    @Override
    public void onClickMoveItemListener(Contact contact, int position) {
        SaasSubOrgAdapter.addChoosedContactPKId(contact, false);
        choosedData = SaasSubOrgAdapter.getChoosedContactPKId();
        choosedUseListView.setVisibility(choosedData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        choosedUserAdapter.setData(choosedData);
        choosedUserAdapter.notifyDataSetChanged();
        if (choosedData.size() > 5) choosedUseListView.scrollToPosition(choosedData.size() - 1);
        allContactFragment.justRefreshListViewUI();
        searchUserAdapter.notifyDataSetChanged();
    }

    /**
     * Called by OrganizFragment; the shared selection is re-read and the strip updated before the
     * fragment's opreateAfteChoose runs.
     */
    @Override
    public void onRootFabButtonClick(String buttonName, boolean isChoose) {
        choosedData = SaasSubOrgAdapter.getChoosedContactPKId();
        choosedUseListView.setVisibility(choosedData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        this.choosedUserAdapter.setData(choosedData);
        choosedUserAdapter.notifyDataSetChanged();
        if (choosedData.size() > 5) choosedUseListView.scrollToPosition(choosedData.size() - 1);
        organizFragment.opreateAfteChoose();
        searchUserAdapter.notifyDataSetChanged();
    }

    /**
     * 联系人多选返回
     */
    private void returnData() {
        // Copies the map's values in insertion order; with hasBigData or buildGroup they go to
        // localdd and the result bundle stays empty, otherwise they go under data, and a null
        // choosedData still yields RESULT_OK with an empty bundle.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        ArrayList<Contact> list = new ArrayList<>();
        if (choosedData != null) {
            list.addAll(choosedData.values());

            if (getIntent().getBooleanExtra("hasBigData", false) || getIntent().getBooleanExtra("buildGroup", false)) {
                //数据存本地，反馈上个页面
                localdd.clear();
                localdd.addAll(choosedData.values());
            } else {
                bundle.putSerializable("data", list);
            }
        }
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Called by OAContactFragment when a contact is toggled; it refreshes from the shared
     * selection, leaving the passed contact and flag unused.
     */
    @Override
    public void onAllUserSomeOneClickChooseModel(Contact contact, boolean isChoose) {
        choosedData = SaasSubOrgAdapter.getChoosedContactPKId();
        choosedUseListView.setVisibility(choosedData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        choosedUserAdapter.setData(choosedData);
        choosedUserAdapter.notifyDataSetChanged();
        if (choosedData.size() > 5) choosedUseListView.scrollToPosition(choosedData.size() - 1);
        allContactFragment.justRefreshListViewUI();
        searchUserAdapter.notifyDataSetChanged();
    }
}
