/*
 * Shows a list passed in through the fragment arguments under the key "data" in a vertical
 * RecyclerView and forwards taps on its rows to an outside listener. onCreateView inflates the
 * layout, runs initView to build the adapter and its click handler, then runs initData to read the
 * list and attach the adapter. The order matters because initData uses the adapter that initView
 * creates. The same list object goes to the adapter and is kept in orgDataList, which the click
 * handler indexes by row position.
 */
package creator.eamp.cc.contact.ui.saas.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import core.eamp.cc.base.ui.fragment.BasicFragment;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.bean.OrgBean;
import creator.eamp.cc.contact.ui.contacts.listener.RvItemClickListener;
import creator.eamp.cc.contact.ui.saas.adapter.OrgMemberListAdapter;
import creator.eamp.cc.contact.ui.saas.viewmodel.ContactOrgViewModel;

import java.util.List;

public class OrgDataFragment extends BasicFragment {

    private RecyclerView recyclerView;
    private OrgMemberListAdapter listAdapter;
    private List orgDataList;
    /**
     * Optional; when it is unset, row taps are ignored.
     */
    private OrgItemClickListener itemClickListener;
    private ContactOrgViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_org_data, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_org);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listAdapter = new OrgMemberListAdapter(getActivity());
        listAdapter.setItemClickListener(new RvItemClickListener() {
            @Override
            public void itemClick(int position) {

                // Looks up the tapped item by adapter position in the list read from the
                // arguments, so the adapter rows must match orgDataList one to one.
                Object bean = orgDataList.get(position);
                if (bean instanceof OrgBean.DataBean){

                }
                if (itemClickListener!= null){
                    itemClickListener.clickItem(bean);
                }
            }
        });
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // The adapter is attached only when a list was supplied, so without arguments or
            // without the "data" key the RecyclerView stays empty.
            orgDataList = (List) bundle.getSerializable("data");
            if (orgDataList != null) {
                listAdapter.setDataList(orgDataList);
                recyclerView.setAdapter(listAdapter);
            }
        }
    }

    public void setItemClickListener(OrgItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Implemented by the host to receive the raw list element of a tapped row; the element can be
     * any type the list holds.
     */
    public interface OrgItemClickListener{
        void clickItem(Object bean);
    }
}
