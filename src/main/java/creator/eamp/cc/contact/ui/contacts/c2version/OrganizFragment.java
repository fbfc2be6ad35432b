/*
 * Drives a drill-down view of the organization tree. A horizontal breadcrumb list of Contact nodes
 * sits on top, with one OrganizSubFragment per level in sub_contact_content below it. The
 * sub-fragment reports back through OnContactClikcListener: organizTransmission opens a child node
 * and appends its crumb, onFragmentStopListener saves a scroll position, and choose-mode events
 * are passed on to OnRootContactClikcListener. Clicking an earlier crumb drops the crumbs after it
 * and reloads that level. Each level's fragment tag equals its crumb's emp_id, which is how
 * opreateAfteChoose finds the visible level.
 */
package creator.eamp.cc.contact.ui.contacts.c2version;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import core.eamp.cc.base.ui.fragment.BasicFragment;
import core.eamp.cc.base.ui.listener.OnClickItemListener;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.config.ContactConfig;
import creator.eamp.cc.contact.db.entity.Contact;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 组织结构显示view
 */
public class OrganizFragment extends BasicFragment implements OrganizSubFragment.OnContactClikcListener {

    /**
     * Id of the root crumb, and the orgId and fragment tag of the top level.
     */
    public static final String NAV_ROOT_ID = "root";
    private RecyclerView orgNaviListView;
    private C2OrgnaviAdapter navigationAdapter;
    /**
     * Breadcrumb trail, root first; the last entry is the level on screen.
     */
    private ArrayList<Contact> navigationDatas;
    private boolean isChooseMode = false;
    private String chooseType = "";
    /**
     * Scroll positions keyed by fragment tag, handed to a level's new sub-fragment as "pos" when
     * that level is shown again.
     */
    private HashMap<String, Integer> scrollPostionMap;
    /**
     * May stay null, in which case choose events from sub-fragments are dropped.
     */
    private OnRootContactClikcListener onContactClikcListener;

    public void setOnRootContactClikcListener(OnRootContactClikcListener onContactClikcListener) {
        this.onContactClikcListener = onContactClikcListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.c2_layout_orginz_fragment, null);
        orgNaviListView = (RecyclerView) view.findViewById(R.id.rv_contacts_navigation);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        orgNaviListView.setLayoutManager(layoutManager);
        //解析来自外部的数据
        Bundle arguments = getArguments();
        // Without arguments this is browse mode with chooseType "". With arguments but no
        // "chooseType" key, getString yields null.
        if (arguments != null) {
            isChooseMode = arguments.getBoolean("isChoose", false);
            chooseType = arguments.getString("chooseType");
        }

        // initData must run first because it creates scrollPostionMap, which switchSubOrgFragment
        // reads.
        initData();
        switchSubOrgFragment("", NAV_ROOT_ID, "R", "", "");
        return view;
    }

    private void initData() {
        scrollPostionMap = new HashMap<>();
        navigationDatas = new ArrayList<>();
        // getRootNode always returns a node, so the trail always starts with the root crumb.
        Contact contact = getRootNode();
        if (contact != null)
            navigationDatas.add(contact);
        navigationAdapter = new C2OrgnaviAdapter();
        navigationAdapter.setBind(getActivity(), navigationDatas);
        navigationAdapter.notifyDataSetChanged();
        orgNaviListView.setAdapter(navigationAdapter);
        navigationAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItemListener(View view, int pos, boolean isLongClick) {
                Contact contact = navigationDatas.get(pos);
                // Clicking the crumb already on screen does nothing. Otherwise crumbs are removed
                // from the end. For example, trail [root, A, B] with a click at 0 removes B and
                // then A, leaving [root], and the root level is loaded.
                if (pos != (navigationDatas.size() - 1)) {
                    while (pos < navigationDatas.size() - 1) {
                        navigationDatas.remove(navigationDatas.size() - 1);
                    }
                    String orgId = "";
                    String classId = "";
                    String type = "";
                    String bookType = "";
                    String bookCode = "";
                    // "R" clears classId and sends the root id as orgId. "C" sends its id as classId together with
                    // bookType and code. Any other type sends its dept as classId and its id as
                    // orgId.
                    if ("R".equals(contact.getEmp_type())) {
                        classId = "";
                        orgId = NAV_ROOT_ID;
                        type = "R";
                    } else  if("C".equals(contact.getEmp_type())){
                        classId = contact.getEmp_id();
                        bookType = StrUtils.o2s(contact.getValue("bookType"));
                        bookCode = StrUtils.o2s(contact.getValue("code"));
                        type = contact.getEmp_type();
                    }else{
                        classId = contact.getEmp_dept();
                        orgId = contact.getEmp_id();
                        type = contact.getEmp_type();
                    }
                    switchSubOrgFragment(classId, orgId, type, bookType, bookCode);
                    navigationAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    private Contact getRootNode() {
        Contact contact = new Contact();
        contact.setEmp_id(NAV_ROOT_ID);
        contact.setEmp_name(ContactConfig.NAV_ROOT_NAME);
        contact.setEmp_type("R");
        return contact;
    }

    /**
     * Each call creates a fresh sub-fragment and replaces the previous one, so only one level
     * exists at a time. The bundle also forwards this fragment's choose settings.
     */
    private void switchSubOrgFragment(String classId, String orgId, String type, String bookType, String bookCode) {
        Bundle bundle = new Bundle();
        bundle.putString("orgId", orgId);
        bundle.putString("classId", classId);
        bundle.putBoolean("isChoose", isChooseMode);
        bundle.putString("chooseType", chooseType);
        bundle.putString("orgType", type);
        bundle.putString("bookType", bookType);
        bundle.putString("bookCode", bookCode);
        // Tag and scroll key: orgId, or classId for type "C" (class levels have no orgId).
        String tag = "C".equals(type) ? classId : orgId;
        int pos = 0;
        // Restores the scroll position saved by onFragmentStopListener for this tag. Tags never
        // seen start at 0.
        if (scrollPostionMap.get(tag) != null) {
            pos = scrollPostionMap.get(tag);
        }
        bundle.putInt("pos", pos);
        OrganizSubFragment subFragment = new OrganizSubFragment();
        subFragment.setOnDataTransmissionListener(OrganizFragment.this);
        subFragment.setArguments(bundle);
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        // Tagged so opreateAfteChoose can find the visible sub-fragment through the last crumb's
        // emp_id.
        fragmentTransaction.replace(R.id.sub_contact_content, subFragment, tag);
        fragmentTransaction.commit();
    }

    /**
     * Opens a child chosen in the current level, picking ids by node type as a crumb click does,
     * except that an "R" node leaves orgId empty here. The crumb is appended after the switch. For
     * "C" and other types, the trail's last entry and the new fragment's tag then both equal the
     * node's emp_id.
     */
    @Override
    public void organizTransmission(Contact contact) {
        String orgId = "";
        String classId = "";
        String bookType = "";
        String bookCode = "";
        if ("R".equals(contact.getEmp_type())) {
            classId = "";
        } else if("C".equals(contact.getEmp_type())){
            classId = contact.getEmp_id();
            bookType = StrUtils.o2s(contact.getValue("bookType"));
            bookCode = StrUtils.o2s(contact.getValue("code"));
        }else{
            classId = contact.getEmp_dept();
            orgId = contact.getEmp_id();
        }
        switchSubOrgFragment(classId, orgId, contact.getEmp_type(), bookType, bookCode);
        navigationDatas.add(contact);
        navigationAdapter.notifyDataSetChanged();
    }

    @Override
    public void organizTransmissionChooseMode(Contact contact, boolean isSelectAll) {
        if (onContactClikcListener != null) {
            onContactClikcListener.onRootContactChoose(contact, isSelectAll);
        }
    }

    /**
     * Stores under whatever key the sub-fragment passes; positions are only read back by tag in
     * switchSubOrgFragment.
     */
    @Override
    public void onFragmentStopListener(String orgId, int pos) {
        scrollPostionMap.put(orgId, pos);
    }

    @Override
    public void onFabButtomChoose(String res, boolean isSelectAll) {
        if (onContactClikcListener != null) {
            onContactClikcListener.onRootFabButtonClick(res, isSelectAll);
        }
    }

    /**
     * Refreshes the level on screen after a choice by looking up the fragment tagged with the last
     * crumb's emp_id. If no fragment has that tag, nothing happens.
     */
    public void opreateAfteChoose() {
        String currFreashFragment = navigationDatas.get(navigationDatas.size() - 1).getEmp_id();
        FragmentManager childFragmentManager = getChildFragmentManager();
        Fragment subOrgFragment = childFragmentManager.findFragmentByTag(currFreashFragment);
        if (subOrgFragment instanceof OrganizSubFragment) {
            ((OrganizSubFragment) subOrgFragment).refresh();
        }
    }

    /**
     * Implemented by the host to receive single-contact choices and select-all button results made
     * in choose mode.
     */
    public interface OnRootContactClikcListener {
        void onRootContactChoose(Contact contact, boolean isSelectAll);

        void onRootFabButtonClick(String res, boolean isSelectAll);
    }

}
