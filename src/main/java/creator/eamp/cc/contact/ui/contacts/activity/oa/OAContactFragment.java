/*
 * Shows OA groups in a RecyclerView, backed by a FriendsHelperViewModel whose LiveData streams
 * drive the screen. The group list feeds OAAllContactAdapter, which is wrapped so that choose mode
 * with type "forward" can add a header leading to ChoseMyGroupActivity. Ticking a group asks the
 * view model for that group's users. Their result arrives as a map of "list" and "ischeck", and
 * each Contact in it is marked through C2SubOrganizAdapter and passed to the registered listener.
 * Tapping a group row opens OAUserListActivity with the group's id and name. The observers in
 * initViewModel use the adapter and wrapper that initContactList builds later, which works because
 * LiveData delivers values only once the fragment is started.
 */
package creator.eamp.cc.contact.ui.contacts.activity.oa;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import core.eamp.cc.base.ui.adapter.HeaderAndFooterWrapper;
import core.eamp.cc.base.ui.fragment.BasicFragment;
import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.ui.listener.OnClickItemListener;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.basic.views.SideBar;
import creator.eamp.cc.contact.ui.contacts.activity.ChoseMyGroupActivity;
import creator.eamp.cc.contact.ui.contacts.adapter.C2SubOrganizAdapter;
import creator.eamp.cc.contact.ui.saas.viewmodel.FriendsHelperViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OAContactFragment extends BasicFragment {

    private FriendsHelperViewModel viewModel;

    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private RecyclerView recyclerView;
    private OAAllContactAdapter c2AllContactAdapter;
    private SideBar mSideBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<Map> contacts;
    private Map handledOaUserMap;
    /**
     * Held as an Object so it can be compared with equals against the next delivery's "ischeck"
     * value.
     */
    private Object handledOaUserCheck;

    /**return listener*/
    private OnAllUserClickChooseModelListener onAllUserClikcListener;
    /**
     * Static, so every instance of this fragment shares it; onDestroyView clears it together with
     * the view model's cache.
     */
    public static Map cache = new HashMap();
    public void setOnAllUserClickChooseModelListener(OnAllUserClickChooseModelListener onAllUserClikcListener) {
        this.onAllUserClikcListener = onAllUserClikcListener;
    }


    /**
     * 选人模式还是查看模式
     */
    private boolean isChooseMode = false;

    private String chooseType = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.c2_layout_all_contact_fragment, null);
        recyclerView = (RecyclerView)view.findViewById(R.id.rv_main_list);
        mSideBar = (SideBar)view.findViewById(R.id.contact_sidebar);
        TextView dialog = (TextView)view.findViewById(R.id.contact_dialog);
        mSideBar.setTextView(dialog);
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);

        // 取消刷新动画
        swipeRefreshLayout.setEnabled(false);
        // Gives the adapter a non-null, empty list until the first group list arrives and replaces
        // this reference.
        contacts = new ArrayList<>();



        Bundle b = this.getArguments();
        if (b != null) {
            isChooseMode = b.getBoolean("isChooseMode", false);
            chooseType = b.getString("chooseType");
        }
        initViewModel();

        //数据初始化后刷新列表UI

        initContactList();

        return view;
    }

    private void initViewModel() {

        viewModel= ViewModelProviders.of(this).get(FriendsHelperViewModel.class);

        viewModel.getOatListLiveData().removeObservers(this);
        viewModel.getOatListLiveData().observe(this, new Observer<List<Map>>() {
            @Override
            public void onChanged(List<Map> list) {
                // Reassigned so that the row-click handler indexes the same list the adapter is
                // showing.
                contacts = list;
                c2AllContactAdapter.setDatas(list);
                c2AllContactAdapter.notifyDataSetChanged();
                // The RecyclerView's adapter is the wrapper, so the wrapper must be notified as
                // well for the rows to redraw.
                mHeaderAndFooterWrapper.notifyDataSetChanged();
            }
        });

        viewModel.getOaUserListLiveData().removeObservers(this);
        viewModel.getOaUserListLiveData().observe(this, new Observer<Map>() {
            @Override
            public void onChanged(Map map) {
                // A cached group comes back as the same map with a new "ischeck", so both are compared.
                if (map == handledOaUserMap && map.get("ischeck").equals(handledOaUserCheck)) return;
                // LiveData hands its latest value to an observer again when it becomes active, so
                // this map and its state are remembered in order to skip applying the same
                // selection twice.
                handledOaUserMap = map;
                handledOaUserCheck = map.get("ischeck");
                List<Contact> contacts = (List<Contact>) map.get("list");
                boolean isCheck = (boolean) map.get("ischeck");
                // Every contact of the group gets the group's new state, both in the shared chosen
                // set and in the listener, one call per contact.
                for (Contact contact:contacts){
                    C2SubOrganizAdapter.addChoosedContactPKId(contact,isCheck);
                    if (onAllUserClikcListener != null) {
                        onAllUserClikcListener.onAllUserSomeOneClickChooseModel(contact, isCheck);
                    }
                }


            }
        });
        //显示加载loading
        viewModel.getShowLoadingView().removeObservers(this);
        viewModel.getShowLoadingView().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                if (isLoading) {
                    showProgress();
                } else {
                    closeProgress();
                }
            }
        });

    }

    private void initContactList(){
        final View head_view = LayoutInflater.from(getContext()).inflate(R.layout.c2_layout_all_contact_fragment_head_view, null);
        head_view.findViewById(R.id.chose_group).setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                startActivity(new Intent(getContext(), ChoseMyGroupActivity.class));
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));//这里用线性显示 类似于listview
        c2AllContactAdapter = new OAAllContactAdapter();//创建适配器
        c2AllContactAdapter.setBind(getContext(), contacts);//添加数据源
        c2AllContactAdapter.setChooseMode(isChooseMode);
        //添加头布局
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(c2AllContactAdapter);//RecyclerView添加头布局和底布局的Adapter
        // The header is added only in choose mode with type "forward"; calling equals on the
        // literal also covers a null chooseType when the argument is absent.
        if (isChooseMode && "forward".equals(chooseType)) {
            mHeaderAndFooterWrapper.addHeaderView(head_view);
        }
        recyclerView.setAdapter(mHeaderAndFooterWrapper);

        c2AllContactAdapter.setOnOaCheckedListener(new OAAllContactAdapter.OnOaCheckedListener() {
            @Override
            public void onClickOaItemListener(String id, boolean ischeck) {
                // The users of the group come back through the OA user list observer in
                // initViewModel, where they are selected or deselected as a whole.
                viewModel.getOAGroupUser(id,ischeck);

            }
        });
        c2AllContactAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItemListener(View v, int pos, boolean isCheck) {
                // Guards against a click arriving before any group list has been delivered.
                if (contacts.size() <= 0) return;

                Intent intent = new Intent(getContext(), OAUserListActivity.class);
                // The "id" and "name" values of the clicked map are sent as strings to the user
                // list screen.
                intent.putExtra("id", contacts.get(pos).get("id").toString());
                intent.putExtra("name",contacts.get(pos).get("name").toString());

                startActivity(intent);


            }
        });

        // Runs after the header and adapter are set up, so the first draw already includes the
        // header when choose mode applies.
        mHeaderAndFooterWrapper.notifyDataSetChanged();

        //启动刷新联系人
        refreshContact();

    }



    /**
     * 刷新联系人
     */
    public void refreshContact(){
        // Requests the OA group list from the view model.
        viewModel.getOAGroup();
    }

    @Override
    public void onDestroyView() {
        // Both caches are cleared when the view goes away, so a later view starts with no stored
        // state.
        viewModel.cache.clear();
        cache.clear();
        super.onDestroyView();

    }

    public void setChooseUser(List<Contact> choosedC2TempGroupUsers) {

    }

    public void justRefreshListViewUI(){

    }

    /**
     * Called once for each contact of a group that is ticked or unticked, with the group's new
     * state.
     */
    public interface OnAllUserClickChooseModelListener{
        void onAllUserSomeOneClickChooseModel(Contact contact, boolean isCheck);
    }
}
