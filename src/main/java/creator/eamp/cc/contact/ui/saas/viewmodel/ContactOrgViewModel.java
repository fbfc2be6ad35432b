/*
 * Drives an organisation browser in OrgActivity: a horizontal breadcrumb of visited organisations,
 * plus a content area that is replaced by a new OrgDataFragment for each organisation opened. init
 * must run first, with an OrgActivity as context, because later steps cast to it; it seeds the
 * breadcrumb with a root entry whose id and category id are both "0". Opening an organisation,
 * from a breadcrumb tap or from clickItem, calls queryOrg, which requests the children and then
 * chains to queryOrgUser, whose callback ends in switchFg on the UI thread. The new fragment
 * reports its taps back to clickItem, so navigation loops through this class.
 */
package creator.eamp.cc.contact.ui.saas.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;

import com.google.gson.Gson;

import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.bean.OrgBean;
import creator.eamp.cc.contact.databinding.ContactActivityOrgBinding;
import creator.eamp.cc.contact.ui.contacts.listener.RvItemClickListener;
import creator.eamp.cc.contact.ui.saas.activity.OrgActivity;
import creator.eamp.cc.contact.ui.saas.adapter.OrgMemberListAdapter;
import creator.eamp.cc.contact.ui.saas.adapter.OrgNaviAdapter;
import creator.eamp.cc.contact.ui.saas.fragment.OrgDataFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactOrgViewModel extends ViewModel implements OrgDataFragment.OrgItemClickListener {
    /**
     * Set in init; the callbacks cast it to OrgActivity to reach the UI thread and the fragment
     * manager.
     */
    private Context context;
    private ContactActivityOrgBinding binding;
    private OrgNaviAdapter naviAdapter;
    private List dataList = new ArrayList<>();
    /**
     * Children of the organisation queried last; switchFg hands this list to the new fragment.
     */
    private List<OrgBean.DataBean> orgDataList;
    /**
     * Breadcrumb entries in visiting order, with the root at index 0; every change is followed by
     * notifyDataSetChanged on naviAdapter.
     */
    private List<OrgBean.DataBean> naviDatas = new ArrayList<>();
    private OrgMemberListAdapter mainAdapter;

    public void init(Context context, ContactActivityOrgBinding binding) {
        this.context = context;
        this.binding = binding;
        binding.rvContactsNavigation.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        binding.rvAddRecode.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        naviAdapter = new OrgNaviAdapter(context);
        naviAdapter.setItemClickListener(new RvItemClickListener() {
            @Override
            public void itemClick(int position) {
                // Both ids are read first. The loop below removes the entries after the tapped one,
                // count - position - 1 of them: with 4 entries and a tap at 2, entries 0 to 2
                // remain.
                String categoryOrgId = naviDatas.get(position).getCategoryOrgId();
                String orgId = naviDatas.get(position).getId();
                int count = naviDatas.size();
                for (int i = count; i > position + 1; i--) {
                    naviDatas.remove(naviDatas.size() - 1);
                }
                naviAdapter.notifyDataSetChanged();
                queryOrg(orgId, categoryOrgId);
            }
        });
        OrgBean.DataBean dataBean = new OrgBean.DataBean();
        dataBean.setId("0");
        dataBean.setCategoryOrgId("0");
        dataBean.setName("湖南省");
        naviDatas.add(dataBean);
        naviAdapter.setDataList(naviDatas);
        binding.rvContactsNavigation.setAdapter(naviAdapter);
        mainAdapter = new OrgMemberListAdapter(context);

    }

    public void queryOrg(String orgId, String CategoryId) {
        Map parms = new HashMap<>();
        // Both values go in the query parameters, while orgId is placed in the path.
        parms.put("categoryId", CategoryId);
        parms.put("cascade", false);
        ServerEngine.serverCallRest("GET", "/cp/v2/orgs/" + orgId + "/children", parms, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String inter, Map<String, Object> rsp, boolean result, int first, String firstText, Map<String, Object> headers) {
                if (result && rsp != null) {
                    ((OrgActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Round-trips the response map through Gson so it can be mapped onto
                            // OrgBean.
                            String json = new Gson().toJson(rsp);
                            OrgBean orgBean = new Gson().fromJson(json, OrgBean.class);
                            orgDataList = orgBean.getData();
                            dataList.add(orgDataList);
                        }
                    });
                } else {
                    // On failure the children become an empty list, so the fragment still receives
                    // a list to show.
                    orgDataList = new ArrayList<>();
                }
                // The users request is started from this callback either way, so a failed children
                // request does not stop the chain.
                queryOrgUser(orgId, CategoryId);
                return false;
            }
        });
    }

    public void queryOrgUser(String orgId, String CategoryId) {
        Map parms = new HashMap<>();
        parms.put("categoryId", CategoryId);
        parms.put("cascade", false);
        ServerEngine.serverCallRest("GET", "/cp/v2/orgs/" + orgId + "/users", parms, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String inter, Map<String, Object> rsp, boolean result, int first, String firstText, Map<String, Object> headers) {
                ((OrgActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result && rsp != null) {
                            new Gson().toJson(rsp);
                        }
                        // switchFg runs on the UI thread whether or not the users request
                        // succeeded.
                        switchFg();
                    }
                });
                return false;
            }
        });
    }

    private void switchFg() {
        OrgDataFragment orgDataFragment = new OrgDataFragment();
        // Taps inside the new fragment come back to clickItem.
        orgDataFragment.setItemClickListener(ContactOrgViewModel.this);
        Bundle bundle = new Bundle();
        // The cast needs the list's runtime class to be Serializable, as ArrayList is.
        bundle.putSerializable("data", (Serializable) orgDataList);
        orgDataFragment.setArguments(bundle);
        FragmentTransaction transaction = ((OrgActivity) context).getSupportFragmentManager().beginTransaction();
        // Replaces whatever fragment held the content area, so only the latest organisation is
        // shown.
        transaction.replace(R.id.sub_contact_content, orgDataFragment);
        transaction.commit();
    }

    @Override
    public void clickItem(Object data) {
        // Items of any other type are ignored.
        if (data instanceof OrgBean.DataBean) {
            // 导航中尚无该组织时才追加
            boolean exists = false;
            for (int j = 0; j < naviDatas.size(); j++) {
                OrgBean.DataBean bean = naviDatas.get(j);
                // Entries are matched by id; the tapped item's id must not be null, because equals
                // is called on it.
                if (((OrgBean.DataBean) data).getId().equals(bean.getId())) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                naviDatas.add((OrgBean.DataBean) data);
            }
            // Whether or not an entry was appended, the organisation is queried again, so tapping
            // one already in the breadcrumb reloads it without trimming the entries after it.
            naviAdapter.notifyDataSetChanged();
            queryOrg(((OrgBean.DataBean) data).getId(), ((OrgBean.DataBean) data).getCategoryOrgId());
        }
    }
}
