/*
 * Shows an organization tree one level at a time, with a horizontal breadcrumb list over a child
 * fragment that displays the current level. Drilling into a contact from the child fragment pushes
 * a breadcrumb entry and replaces the child. Tapping an earlier breadcrumb pops the later entries
 * and reloads that level. Scroll positions reported by child fragments are kept per org id and
 * handed back when that level is shown again. Choose-mode selections and FAB clicks are forwarded
 * to the OnRootContactClikcListener set by the host.
 */
package creator.eamp.cc.contact.ui.contacts.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import core.eamp.cc.base.ui.fragment.BasicFragment;
import core.eamp.cc.base.ui.listener.OnClickItemListener;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.contacts.adapter.C2OrgnaviAdapter;
import creator.eamp.cc.contact.ui.saas.fragment.SaasOrganizationSubFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrganizFragment extends BasicFragment implements OrganizSubFragment.OnContactClikcListener, SaasOrganizationSubFragment.OnContactClikcListener {


    public final static String NAV_ROOT_ID = "";


    /**
     * Last scroll position for each child fragment tag; the tag is the orgId passed to
     * switchSubOrgFragment. R and C levels both use orgId "", so they share one entry.
     */
    private HashMap<String, Integer> scrollPostionMap;
    private boolean isChooseMode = false;
    private String chooseType = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.c2_layout_orginz_fragment, null);

        orgNaviListView = layout.findViewById(R.id.rv_contacts_navigation);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(linearLayoutManager.HORIZONTAL);
        orgNaviListView.setLayoutManager(linearLayoutManager);

        // The arguments are read before the first switch so that isChooseMode and chooseType reach
        // the first child fragment.
        Bundle arguments = getArguments();
        if (arguments != null) {
            isChooseMode = arguments.getBoolean("isChooseMode", false);
            chooseType = arguments.getString("chooseType");
            topOrgId = arguments.getString("topOrgId");
        }

        initData();
        // Loads the root level: empty ids, type "R" and category "0", which matches the root
        // breadcrumb built by getRootNode.
        switchSubOrgFragment("", "", "R", "", "", "0");
        return layout;
    }

    private RecyclerView orgNaviListView;
    private C2OrgnaviAdapter navigationAdapter;
    private ArrayList<Contact> navigationDatas;
    private String topOrgId;

    /**
     * Seeds the breadcrumb with the root node and binds the adapter. The list is shared with the
     * adapter and edited in place by the click handler and organizTransmission.
     */
    private void initData() {
        scrollPostionMap = new HashMap<>();
        navigationDatas = new ArrayList<>();
        Contact c = null;
        c = getRootNode();
        if (c != null) {
            navigationDatas.add(c);
        }
        navigationAdapter = new C2OrgnaviAdapter();
        navigationAdapter.setBind(getActivity(), navigationDatas);
        navigationAdapter.notifyDataSetChanged();
        orgNaviListView.setAdapter(navigationAdapter);
        navigationAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItemListener(View view, int postion, boolean isLongClick) {
                Contact contact = navigationDatas.get(postion);
                // Tapping the last crumb does nothing, since that level is already showing.
                if (postion == navigationDatas.size() - 1) {
                    return;
                }
                int i = postion;
                // i never changes; the loop keeps dropping the tail until the tapped crumb is
                // last. With four crumbs and position 1 tapped, it removes indexes 3 and 2,
                // leaving two.
                while (i < navigationDatas.size() - 1) {
                    //移除自下标i之后的所有项
                    navigationDatas.remove(navigationDatas.size() - 1);
                }
                //切换到点击的item
                String empId = "";
                String empDept = "";
                String bookType = "";
                String bookCode = "";


                // Type R loads with empty ids; type C uses emp_id as classId plus bookType and code;
                // any other type passes emp_id as orgId and emp_dept as classId.
                if ("R".equals(contact.getEmp_type())) {
                    empId = "";
                    empDept = "";
                } else if ("C".equals(contact.getEmp_type())) {
                    empId = contact.getEmp_id();
                    bookType = StrUtils.o2s(contact.getValue("bookType"));
                    bookCode = StrUtils.o2s(contact.getValue("code"));
                } else {
                    empDept = contact.getEmp_id();
                    empId = contact.getEmp_dept();
                }
                String otherInfo = contact.getOtherInfo();
                Map otherInfoMap = new Gson().fromJson(otherInfo, Map.class);
                // The category is "0" unless otherInfo parses to a map holding categoryOrgId. A
                // null otherInfo gives a null map from Gson, so it stays "0".
                String categoryId = "0";
                if (otherInfoMap != null && otherInfoMap.get("categoryOrgId") != null) {
                    categoryId = (String) otherInfoMap.get("categoryOrgId");
                }
                // Position 0 is always reloaded as type "R", whatever type the root contact
                // carries.
                switchSubOrgFragment(empId, empDept, postion != 0 ? contact.getEmp_type() : "R", bookType, bookCode, categoryId);
                navigationAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds the child's arguments and replaces whatever child fragment is in sub_contact_content.
     * The orgId doubles as the fragment tag and as the key for its saved scroll position, and 0 is
     * used when none is saved.
     */
    private void switchSubOrgFragment(String classId, String orgId, String empType, String bookType, String bookCode, String categoryId) {
        Bundle bundle = new Bundle();
        bundle.putString("orgId", orgId);
        bundle.putString("classId", classId);
        bundle.putBoolean("isChooseMode", isChooseMode);
        bundle.putString("categoryId", categoryId);
        bundle.putString("chooseType", chooseType);
        bundle.putString("orgType", empType);
        bundle.putString("bookType", bookType);
        bundle.putString("bookCode", bookCode);
        bundle.putInt("pos", scrollPostionMap.get(orgId) != null ? scrollPostionMap.get(orgId) : 0);

        Fragment saasOrganizationSubFragment = new SaasOrganizationSubFragment();
        ((SaasOrganizationSubFragment) saasOrganizationSubFragment).setOnDataTransmissionListener(this);
        saasOrganizationSubFragment.setArguments(bundle);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.sub_contact_content, saasOrganizationSubFragment, orgId);
        transaction.commit();
    }

    /**
     * Called by the child fragment when a contact is opened. It maps the contact to ids the same
     * way as the breadcrumb click, loads that level, then appends the contact as the new last
     * crumb.
     */
    @Override
    public void organizTransmission(Contact contact) {
        String empId = "";
        String empDept = "";
        String bookType = "";
        String bookCode = "";
        if ("R".equals(contact.getEmp_type())) {
            empId = "";
            empDept = "";
        } else if ("C".equals(contact.getEmp_type())) {
            empId = contact.getEmp_id();
            // For type C the org id stays empty, so only classId, bookType and bookCode pick the
            // level.
            empDept = "";
            bookType = StrUtils.o2s(contact.getValue("bookType"));
            bookCode = StrUtils.o2s(contact.getValue("code"));
        } else {
            empDept = contact.getEmp_id();
            empId = contact.getEmp_dept();
        }
        String otherInfo = contact.getOtherInfo();
        Map otherInfoMap = new Gson().fromJson(otherInfo, Map.class);
        String categoryId = "0";
        if (otherInfoMap != null && otherInfoMap.get("categoryOrgId") != null) {
            categoryId = (String) otherInfoMap.get("categoryOrgId");
        }
        switchSubOrgFragment(empId, empDept, contact.getEmp_type(), bookType, bookCode, categoryId);
        navigationDatas.add(contact);
        navigationAdapter.notifyDataSetChanged();
    }

    @Override
    public void organizTransmissionChooseMode(Contact contact, boolean isSelected) {
        if (onContactClikcListener != null) {
            onContactClikcListener.onRootContactChoose(contact, isSelected);
        }
    }

    /**
     * Child fragments report their scroll position under their tag when they stop;
     * switchSubOrgFragment reads it back.
     */
    @Override
    public void onFragmentStopListener(String tag, int pos) {
        scrollPostionMap.put(tag, pos);
    }

    @Override
    public void onFabButtomChoose(String orgId, boolean selectedEd) {
        if (onContactClikcListener != null) {
            onContactClikcListener.onRootFabButtonClick(orgId, selectedEd);
        }
    }

    /**
     * Looks up the child whose tag equals the last crumb's emp_id and refreshes it only if it is
     * an OrganizSubFragment. Otherwise nothing happens.
     */
    public void opreateAfteChoose() {
        Fragment fragmentByTag = getChildFragmentManager().findFragmentByTag(navigationDatas.get(navigationDatas.size() - 1).getEmp_id());
        if (fragmentByTag instanceof OrganizSubFragment) {
            ((OrganizSubFragment) fragmentByTag).refresh();
        }
    }

    /**
     * The fixed first crumb, with id "0" and type "R"; it is never removed, because a tap on
     * position 0 keeps it.
     */
    private Contact getRootNode() {
        Contact contact = null;
        contact = new Contact();
        contact.setEmp_id("0");
        contact.setEmp_name("湖南省");
        contact.setEmp_type("R");
        return contact;
    }


    /**
     * May be null; choose events and FAB clicks are then dropped.
     */
    private OnRootContactClikcListener onContactClikcListener;

    public void setOnRootContactClikcListener(OnRootContactClikcListener onContactClikcListener) {
        this.onContactClikcListener = onContactClikcListener;
    }

    /**
     * 针对多人选择模式
     */
    public interface OnRootContactClikcListener {

        /**
         * organizTransmissionChooseMode passes its isSelected flag as the second argument.
         */
        void onRootContactChoose(Contact contact, boolean isSingle);

        void onRootFabButtonClick(String title, boolean selectData);
    }

}
