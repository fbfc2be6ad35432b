/*
 * Shows an organization tree as a horizontal breadcrumb bar above one child fragment that lists
 * the current level. The root entry comes from the intent's top org id. Drilling into a unit
 * arrives through organizTransmission, which swaps in a new SaasOrganizationSubFragment and
 * appends a breadcrumb. Clicking an earlier breadcrumb trims the bar back to it and reloads that
 * level. Each fragment reports its scroll position on stop, keyed by org id, so returning to a
 * level restores it. A shared view model supplies the manager flag that toggles a menu group, and
 * it refetches data when an add-friend broadcast arrives.
 */
package creator.eamp.cc.contact.ui.saas.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;

import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.listener.OnClickItemListener;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.contacts.adapter.C2OrgnaviAdapter;
import creator.eamp.cc.contact.ui.contacts.fragment.OrganizSubFragment;
import creator.eamp.cc.contact.ui.saas.fragment.SaasOrganizationSubFragment;
import creator.eamp.cc.contact.ui.saas.viewmodel.SubOrganizationViewModle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaasOrganizationActivity extends BaseActivity implements SaasOrganizationSubFragment.OnContactClikcListener {

    private View mSearchView;
    private View mCancelSearchView;
    private C2OrgnaviAdapter navigationAdapter;
    /**
     * Last scroll position per org id, filled by onFragmentStopListener and read in
     * switchSubOrgFragment; a level never visited restores to 0.
     */
    private HashMap<String, Integer> scrollPostionMap;
    /**
     * Emp ids of the breadcrumb entries added by drilling down; the root is never added here, and
     * the list is used to stop duplicate appends.
     */
    private List<String> naviIds;
    private Toolbar toolbar;
    private SubOrganizationViewModle mSubOrganizationViewModle;
    /**
     * Copy of the view model's latest user list; a null emission keeps the previous copy.
     */
    ArrayList<Contact> lastSelect = new ArrayList<>();
    private RecyclerView orgNaviListView;
    private String topOrgId;
    /**
     * Breadcrumb entries in order, with the root at index 0 and the level currently shown last;
     * the adapter reads this list directly.
     */
    private ArrayList<Contact> navigationDatas;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization);
        // Read before initView, because getRootNode and the first fragment both use it.
        topOrgId = getIntent().getStringExtra("topOrgId");
        initView();
        // Created after initView; the breadcrumb click handler only touches it when a click
        // happens, so it is set by then.
        naviIds = new ArrayList<>();
        mSubOrganizationViewModle = ViewModelProviders.of(this).get(SubOrganizationViewModle.class);
        mSubOrganizationViewModle.getUsers().observe(this, new Observer<List<Contact>>() {
            @Override
            public void onChanged(@Nullable List<Contact> contacts) {
                if(null != contacts)
                lastSelect = new ArrayList<>(contacts);
            }
        });
        mSubOrganizationViewModle.getIsManager().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // A blank value leaves the menu group's visibility unchanged; only "1" shows it,
                // and any other non-blank value hides it.
                if (!StrUtils.isBlank(s)) {
                    if ("1".equals(s)) {
                        toolbar.getMenu().setGroupVisible(R.id.first, true);
                    } else {
                        toolbar.getMenu().setGroupVisible(R.id.first, false);
                    }
                }
            }
        });
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter iFilter = new IntentFilter("EAMP_BROADCAST_ADDFRIEDN_OK");
        registerReceiver(broadcastReceiver, iFilter);
    }



    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("组织机构");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The menu must be inflated before the search item lookup below and before the manager
        // observer toggles R.id.first.
        toolbar.inflateMenu(R.menu.search_friend_toolbar_menu);
        toolbar.getMenu().findItem(R.id.search).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(SaasOrganizationActivity.this, SaasOrganizationSearchActivity.class);
                startActivity(intent);
                // Returning false leaves the menu event unconsumed after starting the search
                // screen.
                return false;
            }
        });


        orgNaviListView = findViewById(R.id.rv_contacts_navigation);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        orgNaviListView.setLayoutManager(linearLayoutManager);
        // initData must run before the switch below, because switchSubOrgFragment reads
        // scrollPostionMap, which initData creates.
        initData();

        // The first level is opened with the top org id as orgId, root type "R" and category "0".
        switchSubOrgFragment("", topOrgId, "R", "", "", "0");
    }

    private void initData() {
        scrollPostionMap = new HashMap<>();
        navigationDatas = new ArrayList<>();
        // getRootNode never returns null as written, so the root is always index 0.
        Contact rootNode = getRootNode();
        if (null != rootNode)
            navigationDatas.add(rootNode);
        navigationAdapter = new C2OrgnaviAdapter();
        navigationAdapter.setBind(this, navigationDatas);
        navigationAdapter.notifyDataSetChanged();
        orgNaviListView.setAdapter(navigationAdapter);
        navigationAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItemListener(View view, int i, boolean b) {
                Contact orgData = navigationDatas.get(i);
                // Clicking the last entry (the level already shown) does nothing.
                if (i != navigationDatas.size() - 1) {
                    // drop every breadcrumb entry after the clicked one
                    while (i < navigationDatas.size() - 1) {
                        naviIds.remove(navigationDatas.remove(navigationDatas.size() - 1).getEmp_id());
                    }
                    String orgId = "";
                    String classId = "";
                    String bookType = "";
                    String code = "";
                    // Request ids by node type: the root uses the top org id for both class and
                    // org; a "C" node is a category that passes its id as the class plus its
                    // bookType and code values; any other type passes its dept as the class and
                    // its id as the org.
                    if ("R".equals(orgData.getEmp_type())) {
                        classId = topOrgId;
                        orgId = topOrgId;
                    } else if ("C".equals(orgData.getEmp_type())) {
                        classId = orgData.getEmp_id();
                        bookType = StrUtils.o2s(orgData.getValue("bookType"));
                        code = StrUtils.o2s(orgData.getValue("code"));
                    } else {
                        classId = orgData.getEmp_dept();
                        orgId = orgData.getEmp_id();
                    }

                    Gson gson = new Gson();
                    // otherInfo is parsed as JSON; the category defaults to "0" when it is absent
                    // or has no categoryOrgId key.
                    Map map = gson.fromJson(orgData.getOtherInfo(), Map.class);
                    String categoryOrgId = "0";
                    if (map != null && map.get("categoryOrgId") != null) {
                        categoryOrgId = (String) map.get("categoryOrgId");
                    }

                    // Index 0 is always sent as type "R", whatever type the stored node has.
                    switchSubOrgFragment(classId, orgId, i == 0 ? "R" : orgData.getEmp_type(), bookType, code, categoryOrgId);
                    navigationAdapter.notifyDataSetChanged();
                    // This removes the clicked entry's id from naviIds even though the entry stays
                    // in the bar, so drilling into it again can append it again.
                    naviIds.remove(orgData.getEmp_id());
                }
            }
        });
    }


    /**
     * Builds the synthetic root breadcrumb of type "R" whose id is the top org id.
     */
    private Contact getRootNode() {
        Contact contact = new Contact();
        contact.setEmp_id(topOrgId);
        contact.setEmp_name("湖南省");
        contact.setEmp_type("R");
        return contact;
    }

    /**
     * Replaces the content fragment with a non-choosing sub-list for the given org, tagging it by
     * orgId so opreateAfteChoose can find it by the same id.
     */
    private void switchSubOrgFragment(String classId, String orgId, String orgType, String bookType, String bookCode, String categoryId) {
        Bundle bundle = new Bundle();
        bundle.putString("orgId", orgId);
        bundle.putString("categoryId", categoryId);
        bundle.putString("classId", classId);
        bundle.putBoolean("isChooseMode", false);
        bundle.putString("chooseType","");
        bundle.putString("orgType", orgType);
        bundle.putString("bookType", bookType);
        bundle.putString("bookCode", bookCode);

        // The saved scroll position for this org is passed as "pos" so the new fragment can
        // restore it.
        if (scrollPostionMap.get(orgId) != null)
            bundle.putInt("pos", scrollPostionMap.get(orgId));
        else {
            bundle.putInt("pos", 0);
        }
        SaasOrganizationSubFragment fragment = new SaasOrganizationSubFragment();
        fragment.setOnDataTransmissionListener(this);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.sub_contact_content, fragment, orgId);
        transaction.commit();

    }
    @Override
    public void organizTransmission(Contact orgData) {
        String orgId = "";
        String classId = "";
        String bookType = "";
        String code = "";
        // Unlike the breadcrumb click, an "R" node here sends empty class and org ids.
        if ("R".equals(orgData.getEmp_type())) {
            classId = "";
            orgId = "";
        } else if ("C".equals(orgData.getEmp_type())) {
            classId = orgData.getEmp_id();
            bookType = StrUtils.o2s(orgData.getValue("bookType"));
            code = StrUtils.o2s(orgData.getValue("code"));
        } else {
            classId = orgData.getEmp_dept();
            orgId = orgData.getEmp_id();
        }

        Gson gson = new Gson();
        Map map = gson.fromJson(orgData.getOtherInfo(), Map.class);
        // The category is "0" only when otherInfo parses to null; a map without categoryOrgId
        // passes null.
        switchSubOrgFragment(classId, orgId, orgData.getEmp_type(), bookType, code, map == null ? "0" : (String) map.get("categoryOrgId"));

        if (!naviIds.contains(orgData.getEmp_id())) {
            naviIds.add(orgData.getEmp_id());
            navigationDatas.add(orgData);
        }
        navigationAdapter.notifyDataSetChanged();
    }

    @Override
    public void organizTransmissionChooseMode(Contact orgData, boolean b) {

    }

    @Override
    public void onFabButtomChoose(String childOrgID, boolean isNext) {

    }

    @Override
    public void onFragmentStopListener(String orgId, int position) {
        scrollPostionMap.put(orgId, position);
    }

    public void opreateAfteChoose() {
        // The current level is the last breadcrumb entry; its id is the tag used when its fragment
        // was added.
        Contact currentOrg = navigationDatas.get(navigationDatas.size() - 1);
        String currentOrgId = currentOrg.getEmp_id();
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(currentOrgId);
        // The refresh only happens if the tagged fragment is an OrganizSubFragment.
        if (currentFragment instanceof OrganizSubFragment) {
            ((OrganizSubFragment) currentFragment).refresh();
        }

    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("EAMP_BROADCAST_ADDFRIEDN_OK".equals(action)) {
                // The null check covers a broadcast that arrives before the view model is
                // assigned.
                if (mSubOrganizationViewModle != null)
                    mSubOrganizationViewModle.saasGetFriendRequest();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate; this runs before super.onDestroy.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

}
