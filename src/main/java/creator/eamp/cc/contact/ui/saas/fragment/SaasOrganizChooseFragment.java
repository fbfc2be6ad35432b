/*
 * Drives browsing of an organisation tree as a horizontal breadcrumb trail above a child
 * SaasOrganizationSubFragment that shows the current level. navigationDatas holds the trail. It
 * starts as one root crumb for the top organisation fetched from the server, grows as the child
 * reports a drill-down through organizTransmission, and is cut back when a middle crumb is tapped.
 * Each step swaps in a fresh child built by switchSubOrgFragment, carrying the choose-mode
 * settings and the last scroll position reported for that orgId. In choose mode, selection and fab
 * events from the child are passed unchanged to the outer OnRootContactClikcListener.
 */
package creator.eamp.cc.contact.ui.saas.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.fragment.BasicFragment;
import core.eamp.cc.base.ui.listener.OnClickItemListener;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngineLogic;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.config.ContactConfig;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.contacts.adapter.C2OrgnaviAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SaasOrganizChooseFragment extends BasicFragment implements SaasOrganizationSubFragment.OnContactClikcListener {
    private RecyclerView orgNaviListView;
    private C2OrgnaviAdapter navigationAdapter;
    private ArrayList<Contact> navigationDatas;
    /**
     * Choose mode and chooseType are read from the arguments once in onCreateView and copied into
     * every child's arguments.
     */
    private boolean isChooseMode = false;
    private String chooseType = "";
    /**
     * Last scroll position of each level, keyed by orgId. It is filled when a child stops and read
     * when a child for the same orgId is built again; levels with an empty orgId, such as root and
     * C crumbs, share the key "".
     */
    private HashMap<String, Integer> scrollPostionMap;
    private OnRootContactClikcListener onContactClikcListener;

    /**
     * Implemented by the host to receive choose-mode events; when none is set, those events are
     * dropped.
     */
    public interface OnRootContactClikcListener{
        void onRootContactChoose(Contact contact, boolean isAdd);
        void onRootFabButtonClick(String id, boolean isAdd);
    }

    public void setOnRootContactClikcListener(OnRootContactClikcListener onRootContactClikcListener){
        this.onContactClikcListener = onRootContactClikcListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /** 加载组织机构列表布局文件 */
        View rootView = inflater.inflate(R.layout.c2_layout_orginz_fragment, null);
        /** 初始化控件 */
        orgNaviListView = (RecyclerView) rootView.findViewById(R.id.rv_contacts_navigation);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        orgNaviListView.setLayoutManager(linearLayoutManager);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            isChooseMode = bundle.getBoolean("isChooseMode", false);
            chooseType = bundle.getString("chooseType");
        }
        // Runs after the choose-mode arguments are read, because initData fetches the root level
        // and its child receives those settings.
        initData();
        return rootView;
    }

    private void initData() {
        scrollPostionMap = new HashMap<>();
        navigationDatas = new ArrayList<>();
        navigationAdapter = new C2OrgnaviAdapter();
        navigationAdapter.setBind(getActivity(), navigationDatas);
        navigationAdapter.notifyDataSetChanged();
        orgNaviListView.setAdapter(navigationAdapter);
        navigationAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItemListener(View view, int position, boolean isLongClick) {
                Contact nv = navigationDatas.get(position);
                // Tapping the first crumb refetches the root and resets the trail; the last crumb
                // is the level already shown, so tapping it does nothing.
                if (position == 0 || position == navigationDatas.size() - 1) {//头部为当前位置
                    if (position == 0) {//重新加载根组织。
                        renderTopOrginaztion();
                    }
                } else {
                    // Drops every crumb after the tapped one: a trail root, A, B, C tapped at
                    // position 1 becomes root, A.
                    while (position < navigationDatas.size() - 1) {
                        navigationDatas.remove(navigationDatas.size() - 1);
                    }
                    String classId;
                    String orgId;
                    String bookType;
                    String bookCode;
                    // Maps the crumb type to child arguments the same way organizTransmission
                    // does. R clears every id; C uses the crumb id as classId plus its bookType
                    // and code values; any other type uses its dept as classId and its id as
                    // orgId.
                    if ("R".equals(nv.getEmp_type())) {
                        classId = "";
                        orgId = "";
                        bookType = "";
                        bookCode = "";
                    } else if ("C".equals(nv.getEmp_type())) {
                        classId = nv.getEmp_id();
                        orgId = "";
                        bookType = StrUtils.o2s(nv.getValue("bookType"));
                        bookCode = StrUtils.o2s(nv.getValue("code"));
                    } else {
                        classId = nv.getEmp_dept();
                        orgId = nv.getEmp_id();
                        bookType = "";
                        bookCode = "";
                    }
                    switchSubOrgFragment(classId, orgId, nv.getEmp_type(), bookType, bookCode);
                    navigationAdapter.notifyDataSetChanged();
                }
            }
        });
        renderTopOrginaztion();
    }

    private void renderTopOrginaztion() {
        Map<String,Object> param = new HashMap<>();
        // The category is read from the global variable categoryId, and the response's data.id
        // becomes the root orgId.
        param.put("categoryId", DE.getGlobalVar("categoryId"));

        ServerEngineLogic.serverCallRest("GET", "/app/v1/saasorgs/top/default", param, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String url,final Map<String,Object> data, boolean success, int errrCode, String errmsg, Map<String, Object> callParams) {
                // Nothing happens on failure or once the fragment has no activity, so the previous
                // trail and child stay in place.
                if(success && data!=null && getActivity()!=null) {
                    getActivity().runOnUiThread(new Runnable() {//切换到主线程加载视图
                        @Override
                        public void run() {
                            Map<String,Object> m = (Map<String, Object>) data.get("data");
                            String id = StrUtils.o2s(m.get("id"));
                            // Swaps in the root level with an empty classId and type R, then
                            // resets the trail to a single root crumb named by
                            // ContactConfig.NAV_ROOT_NAME.
                            switchSubOrgFragment("",id, "R", "", "");
                            navigationDatas.clear();
                            Contact contact = getRootNode(id);
                            navigationDatas.add(contact);
                            navigationAdapter.notifyDataSetChanged();
                        }
                    });
                }
                return false;
            }
        },false);
    }

    private Contact getRootNode(String id){
        Contact contact = new Contact();
        contact.setEmp_id(id);
        contact.setEmp_name(ContactConfig.NAV_ROOT_NAME);
        contact.setEmp_type("R");
        return contact;
    }

    /**
     * 切换子Fragment
     *
     * @param classId 分类ID
     * @param orgId   组织ID
     */
    private void switchSubOrgFragment(String classId, String orgId, String orgType, String bookType, String bookCode) {
        Bundle bundle = new Bundle();
        bundle.putString("orgId", orgId);
        bundle.putString("classId", classId);
        bundle.putString("chooseType", chooseType);
        bundle.putString("orgType", orgType);
        bundle.putString("bookType", bookType);
        bundle.putString("bookCode", bookCode);
        bundle.putBoolean("isChooseMode", isChooseMode);
        // Restores the scroll position, falling back to 0 when no child for this orgId has
        // reported one.
        bundle.putInt("pos", scrollPostionMap.get(orgId) != null ? scrollPostionMap.get(orgId) : 0);
        SaasOrganizationSubFragment subFragment = new SaasOrganizationSubFragment();
        // The new child reports drill-downs, selections, fab taps and its scroll position back to
        // this fragment.
        subFragment.setOnDataTransmissionListener(SaasOrganizChooseFragment.this);
        subFragment.setArguments(bundle);
        FragmentManager fragmentManager = this.getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The child is tagged with orgId; opreateAfteChoose looks it up by its container.
        ft.replace(R.id.sub_contact_content, subFragment, orgId);
        // replace removes the previous child from the container, and commit applies the change
        // asynchronously.
        ft.commit();
    }

    /**
     * 实现SubOrgFgm的监听接口，添加当前监听操作的添加items
     *
     * @param contact 当前监听到的点击项
     */
    @Override
    public void organizTransmission(Contact contact) {
        String classId;
        String orgId;
        String orgType;
        String bookCode;
        String bookType;
        if ("R".equals(contact.getEmp_type())) {
            classId = "";
            orgId = "";
            orgType = contact.getEmp_type();
            bookCode = "";
            bookType = "";
        } else if ("C".equals(contact.getEmp_type())) {
            classId = contact.getEmp_id();
            orgId = "";
            orgType = contact.getEmp_type();
            bookCode = StrUtils.o2s(contact.getValue("code"));
            bookType = StrUtils.o2s(contact.getValue("bookType"));
        } else {
            classId = contact.getEmp_dept();
            orgId = contact.getEmp_id();
            orgType = contact.getEmp_type();
            bookCode = "";
            bookType = "";
        }
        // The tapped level's child is swapped in and its crumb appended, so the last crumb matches
        // the level now shown.
        switchSubOrgFragment(classId, orgId, orgType, bookType, bookCode);
        navigationDatas.add(contact);
        navigationAdapter.notifyDataSetChanged();
    }

    @Override
    public void organizTransmissionChooseMode(Contact contact, boolean isAdd) {
        if (onContactClikcListener != null){
            onContactClikcListener.onRootContactChoose(contact, isAdd);
        }
    }

    @Override
    public void onFragmentStopListener(String orgId, int lastPosition) {
        // Stores the scroll position a child reports when it stops, so switchSubOrgFragment can
        // restore it later.
        scrollPostionMap.put(orgId, lastPosition);
    }

    @Override
    public void onFabButtomChoose(String type, boolean isAdd) {
        if (onContactClikcListener != null){
            onContactClikcListener.onRootFabButtonClick(type, isAdd);
        }
    }

    /**
     * Refreshes the child shown for the last crumb; does nothing when the trail is empty or the
     * container holds no SaasOrganizationSubFragment.
     */
    public void opreateAfteChoose() {
        if (navigationDatas != null && navigationDatas.size() > 0) {
            Contact nv = navigationDatas.get(navigationDatas.size() - 1);
            Fragment orgFragment = getChildFragmentManager().findFragmentById(R.id.sub_contact_content);
            if (orgFragment instanceof SaasOrganizationSubFragment) {
                SaasOrganizationSubFragment mOrgSubFgm = (SaasOrganizationSubFragment) orgFragment;
                mOrgSubFgm.refresh();
            }
        }
    }
}
