/*
 * Shows one level of an organization tree: the child organizations and users of the org named in
 * the fragment arguments and, at the root org "0", a list of pending friend requests. onCreateView
 * reads the arguments, builds the list and asks the activity-scoped SubOrganizationViewModle to
 * load children and friend requests. onActivityCreated then observes that view model's LiveData,
 * whose callbacks rebuild contacts (orgs first, then users), allUserIds and the empty-state text.
 * In choose mode, taps on users toggle entries in SaasSubOrgAdapter's static chosen-contact map,
 * and the floating button selects or clears every user of this org, with setFabState recomputing
 * its icon from that map. Org taps, selection changes and the scroll position on stop go to the
 * host through OnContactClikcListener.
 */
package creator.eamp.cc.contact.ui.saas.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.fragment.BasicFragment;
import core.eamp.cc.base.ui.listener.OnClickItemListener;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngineLogic;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.bean.FriendRequestBean;
import creator.eamp.cc.contact.config.ContactConfig;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.saas.adapter.FriendRequestListAdapter;
import creator.eamp.cc.contact.ui.saas.adapter.SaasSubOrgAdapter;
import creator.eamp.cc.contact.ui.saas.viewmodel.FriendsHelperViewModel;
import creator.eamp.cc.contact.ui.saas.viewmodel.SubOrganizationViewModle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaasOrganizationSubFragment extends BasicFragment {

    private RecyclerView recyclerView;
    private RecyclerView rvRecode;
    private TextView noDataText;
    private FloatingActionButton fab;
    /**
     * Message codes posted by the callback in saasGetChildrenOrgs; mhandler acts on the success
     * code only.
     */
    private final int GET_CHILDREN_ORGS_SUCCESS = 10001;
    private final int GET_CHILDREN_ORGS_FAIL = 10002;
    /**
     * User contacts of this org, keyed elsewhere by emp_pk_id; the select-all button walks this
     * list.
     */
    private List<Contact> users = new ArrayList<>();
    /**
     * The list the adapter shows, always rebuilt as organizations first, then users, so a click
     * position indexes it directly.
     */
    private List<Contact> contacts = new ArrayList<>();
    /**
     * Organizations filled only by the direct REST path in saasGetChildrenOrgs.
     */
    private List<Contact> organizes = new ArrayList<>();
    private List<Contact> friends = new ArrayList<>();

    private List<FriendRequestBean.DataBean> friendRequests = new ArrayList<>();

    /**
     * Obtained with ViewModelProviders.of(getActivity()), so the instance is shared with the
     * activity and any other fragment that asks for it.
     */
    private SubOrganizationViewModle sessionViewModle;
    private SaasSubOrgAdapter saasSubOrgAdapter;
    private FriendRequestListAdapter friendRequestListAdapter;
    private LinearLayout layoutRecode;
    private String orgId;
    private String orgType;
    private String classId;
    private String bookType;
    private String bookCode;
    private String categoryId = "0";
    /**
     * Row to scroll to on creation, from the "pos" argument; onStop reports the current first
     * visible row back to the host.
     */
    private int postion = 0;
    private boolean isChoose;
    /**
     * True when every id in allUserIds is already chosen; decides whether the fab clears or fills
     * the selection and which icon it shows.
     */
    private boolean isAllChoose = false;
    private String chooseType;
    private FriendsHelperViewModel friendViewModel;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Receives the message posted from the REST callback and rebuilds contacts as organizes
     * followed by users. Returning false lets Handler fall through to its own handleMessage.
     */
    private Handler mhandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_CHILDREN_ORGS_SUCCESS: {
                    contacts.clear();
                    if (organizes != null) {
                        contacts.addAll(organizes);
                    }
                    if (users != null) {
                        contacts.addAll(users);
                    }
                    saasSubOrgAdapter.setContactData(contacts);
                    saasSubOrgAdapter.notifyDataSetChanged();

                    // The empty text shows only when neither orgs nor users came back.
                    if (contacts.size() > 0) {
                        noDataText.setVisibility(View.GONE);
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                    }
                    setFabState();
                    break;
                }
            }
            return false;
        }
    });

    private OnContactClikcListener onContactClikcListener;

    /**
     * Every item tap is wrapped in a null check on this listener, so without it taps on orgs and
     * users do nothing.
     */
    public void setOnDataTransmissionListener(OnContactClikcListener onContactClikcListener) {
        this.onContactClikcListener = onContactClikcListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contactView = inflater.inflate(R.layout.c2_layout_sub_orginz_fragment, null);
        noDataText = contactView.findViewById(R.id.no_data_text);
        recyclerView = contactView.findViewById(R.id.rv_main_list);
        swipeRefreshLayout = contactView.findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh gesture is turned off; the layout only hosts the list.
        swipeRefreshLayout.setEnabled(false);
        fab = contactView.findViewById(R.id.btn_fab);
        layoutRecode = contactView.findViewById(R.id.layout_recode);
        rvRecode = contactView.findViewById(R.id.rv_add_recode);
        // Created before initContactList, which both fills it and calls setFabState on it.
        allUserIds = new ArrayList<>();
        // Arguments must be present: a missing bundle throws here, and a null orgId later throws
        // in subscribeUI at orgId.equals("0").
        Bundle bundle = getArguments();
        orgId = bundle.getString("orgId");
        orgType = bundle.getString("orgType");
        classId = bundle.getString("classId");
        bookType = bundle.getString("bookType");
        bookCode = bundle.getString("bookCode");
        // Overwrites the "0" default with whatever the bundle holds, possibly null;
        // initContactList maps null or empty back to "0".
        categoryId = bundle.getString("categoryId");
        postion = bundle.getInt("pos", 0);
        isChoose = bundle.getBoolean("isChooseMode", false);
        chooseType = bundle.getString("chooseType");
        // Single choice has no select-all; setFabState also keeps the button hidden for this type.
        if ("CHOOSE_TYPE_SINGLE".equals(chooseType)) {
            fab.setVisibility(View.GONE);
        }
        initContactList();
        // Outside choose mode only: in choose mode friendRequestListAdapter stays null, which the
        // friend-request observer checks before using it.
        if (!isChoose) {
            initRecodeList();
            initFriendsViewModel();
        }

        return contactView;
    }

    private List<String> allUserIds;

    private void initRecodeList() {
        friendRequestListAdapter = new FriendRequestListAdapter(getActivity());
        rvRecode.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        rvRecode.setAdapter(friendRequestListAdapter);

    }

    private void initContactList() {
        contacts.clear();
        // Progress goes to the host BaseActivity when there is one, else to the fragment itself;
        // the same split is used every time it is closed.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgress();
        } else {
            showProgress();
        }
        sessionViewModle = ViewModelProviders.of(getActivity()).get(SubOrganizationViewModle.class);
        // Null or empty org and category ids are sent as "0". Results are not returned here; they
        // arrive through getContactData and getFriendRequests, observed in subscribeUI.
        sessionViewModle.saasGetChildrenOrgs(TextUtils.isEmpty(orgId) ? "0" : orgId, TextUtils.isEmpty(categoryId) ? "0" : categoryId);
        sessionViewModle.saasGetFriendRequest();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        saasSubOrgAdapter = new SaasSubOrgAdapter();
        saasSubOrgAdapter.setChooseMode(isChoose);
        // The adapter is bound to the contacts instance; later updates clear and refill that same
        // list instead of replacing it.
        saasSubOrgAdapter.setBind(getContext(), contacts);
        recyclerView.setAdapter(saasSubOrgAdapter);
        saasSubOrgAdapter.notifyDataSetChanged();
        saasSubOrgAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItemListener(View view, int position, boolean isShow) {
                Contact contact = contacts.get(position);
                if (onContactClikcListener != null) {
                    // Anything whose orgType is not exactly "U", including a missing value, is
                    // treated as an organization and handed to the host to open.
                    if (!"U".equals(contact.getValue("orgType"))) {
                        onContactClikcListener.organizTransmission(contact);
                    } else {// 如果是非组织跳转到联系人明细
                        if (isChoose) {
                            // Single choice empties the whole shared map, including picks made
                            // under other orgs, before adding this contact.
                            if ("CHOOSE_TYPE_SINGLE".equals(chooseType)) {//如果为单选，移除其他人
                                SaasSubOrgAdapter.getChoosedContactPKId().clear();

                            }
                            // The selection is toggled in the shared static map first, so the
                            // redraw and setFabState both see the new state before the host is
                            // told.
                            SaasSubOrgAdapter.addChoosedContactPKId(contact, !isShow);
                            saasSubOrgAdapter.notifyDataSetChanged();
                            onContactClikcListener.organizTransmissionChooseMode(contact, isShow);
                            setFabState();

                        } else {
                            Intent intent = new Intent();
                            intent.setClassName(getContext(), ContactConfig.ContactDetialActivity);
                            intent.putExtra("userId", contact.getEmp_id());
                            // The add option on the detail screen is suppressed unless showAdd is
                            // exactly "1".
                            if (!"1".equals(contact.getValue("showAdd"))) {
                                intent.putExtra("dontshowAdd", true);
                            }
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        recyclerView.scrollToPosition(postion);
        // 全选或取消全选
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAllChoose holds the value from the last setFabState. Only this org's users are
                // touched, keyed by emp_pk_id. Example: users A and B with only A chosen gives
                // false, so both are put; setFabState then finds both keys, sets true and swaps
                // the icon to cancel.
                if (isAllChoose) {//本地需要移除
                    for (Contact contact : users) {
                        SaasSubOrgAdapter.getChoosedContactPKId().remove(contact.getEmp_pk_id());
                    }
                } else {
                    for (Contact contact : users) {
                        SaasSubOrgAdapter.getChoosedContactPKId().put(contact.getEmp_pk_id(), contact);
                    }
                }
                if (onContactClikcListener != null) {
                    // The host gets the new state, the inverse of the value before this click.
                    onContactClikcListener.onFabButtomChoose(orgId, !isAllChoose);
                }
                saasSubOrgAdapter.notifyDataSetChanged();
                setFabState();

            }
        });
        // Seeds allUserIds from whatever users already holds; the contact observer later clears
        // and refills both.
        if (users != null && users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                allUserIds.add(users.get(i).getEmp_pk_id());
            }
        }
        // Closed right after the requests start; the observers close it again when data arrives.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).closeProgress();
        } else {
            closeProgress();
        }
        setFabState();
    }

    /**
     * The fab shows only in multi-choice mode with at least one user here. isAllChoose is
     * recomputed only under that condition and otherwise keeps its previous value, which still
     * picks the icon.
     */
    private void setFabState() {
        fab.setVisibility(isChoose && allUserIds != null && allUserIds.size() > 0
                && !"CHOOSE_TYPE_SINGLE".equals(chooseType) ? View.VISIBLE : View.GONE);
        if (isChoose&&allUserIds != null && allUserIds.size() > 0) {
            // Because allUserIds is non-empty here, an empty selection map always yields false.
            isAllChoose=SaasSubOrgAdapter.getChoosedContactPKId().keySet().containsAll(allUserIds);
        }
        fab.setImageResource(isAllChoose ? R.drawable.contact_cancle_select_all : R.drawable.contact_select_all);
    }


    @Override
    public void onStop() {
        if (onContactClikcListener != null) {
            // The cast relies on the LinearLayoutManager set in initContactList.
            int firsPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            onContactClikcListener.onFragmentStopListener(orgId, firsPosition);
        }
        super.onStop();
    }

    /**
     * For callers that change the shared selection from outside: redraws the rows and recomputes
     * the fab from the map.
     */
    public void refresh(){
        saasSubOrgAdapter.notifyDataSetChanged();
        setFabState();
    }

    /**
     * Direct GET of this org's children, sending the global categoryId as a header. The callback
     * turns data.orgs into Contacts with true and data.users with false, then posts a message so
     * mhandler rebuilds the list. It returns whatever serverCallRest returns.
     */
    private Map<String, Object> saasGetChildrenOrgs() {
        Map<String, Object> header = new HashMap<>();
        header.put("categoryId", DE.getGlobalVar("categoryId"));
        Map<String, Object> s = ServerEngineLogic.serverCallRest("GET", "/app/v1/saasorgs/" + orgId + "/children", header, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String method, Map<String, Object> pramasMap, boolean isSuccess, int errorCode, String errorMessage, Map<String, Object> extMap) {
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).closeProgress();
                } else {
                    closeProgress();
                }
                Message message = Message.obtain();
                if (isSuccess) {
                    if (pramasMap != null && pramasMap.get("data") != null) {
                        Map<String, Object> data = (Map<String, Object>) pramasMap.get("data");
                        List<Map<String, Object>> list_org = (List<Map<String, Object>>) data.get("orgs");
                        // Each list is cleared only when the response has entries, so an empty or
                        // missing list keeps the earlier contents.
                        if (list_org != null && list_org.size() > 0) {
                            organizes.clear();
                            for (int i = 0; i < list_org.size(); i++) {
                                Map<String, Object> org = list_org.get(i);
                                Contact contact = new Contact(org, true, null);
                                organizes.add(contact);
                            }
                        }
                        List<Map<String, Object>> list_user = (List<Map<String, Object>>) data.get("users");
                        if (list_user != null && list_user.size() > 0) {
                            users.clear();
                            for (int i = 0; i < list_user.size(); i++) {
                                Map<String, Object> user = list_user.get(i);
                                Contact contact = new Contact(user, false, null);
                                users.add(contact);
                            }
                        }
                    }
                    message.what = GET_CHILDREN_ORGS_SUCCESS;

                    message.obj = "";
                } else {
                    message.what = GET_CHILDREN_ORGS_FAIL;
                    // The error text is errorData.errorMessage when it is not blank, otherwise a
                    // fixed fallback message.
                    if (pramasMap != null && pramasMap.get("errorData") != null) {
                        Map<String, Object> result = (Map<String, Object>) pramasMap.get("errorData");
                        String tempMsg = StrUtils.o2s(result.get("errorMessage"));
                        if (!StrUtils.isBlank(tempMsg)) {
                            message.obj = tempMsg;
                        } else {
                            message.obj = "操作失败，请稍后再试";
                        }
                    } else {
                        message.obj = "操作失败，请稍后再试";
                    }
                }
                mhandler.sendMessage(message);
                return false;
            }
        }, true);
        if (s != null) {
            return s;
        }
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subscribing here relies on sessionViewModle having been set during onCreateView.
        subscribeUI();
    }

    private void subscribeUI() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgress();
        } else {
            showProgress();
        }
        // Only the root org "0" observes friend requests; any other org closes the progress at
        // once and hides the request section.
        if (orgId.equals("0")) {
            sessionViewModle.getFriendRequests().observe(this, new Observer<List<FriendRequestBean.DataBean>>() {
                @Override
                public void onChanged(List<FriendRequestBean.DataBean> resource) {
                    friendRequests.clear();
                    if (friendRequestListAdapter != null && resource != null) {
                        friendRequests.addAll(resource);
                        friendRequestListAdapter.setDataList(resource);
                        // The adapter is reattached after setting data so the list picks up the
                        // new rows.
                        rvRecode.setAdapter(friendRequestListAdapter);
                        friendRequestListAdapter.notifyDataSetChanged();
                    }
                    // This observer and the contact observer both toggle noDataText. Without
                    // requests, this observer shows it only when the contact list is empty.
                    if (friendRequests.size() > 0) {
                        layoutRecode.setVisibility(View.VISIBLE);
                        noDataText.setVisibility(View.GONE);
                    } else {
                        layoutRecode.setVisibility(View.GONE);
                        noDataText.setVisibility(contacts.size() > 0 ? View.GONE : View.VISIBLE);
                    }
                }
            });
        } else {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).closeProgress();
            } else {
                closeProgress();
            }
            layoutRecode.setVisibility(View.GONE);
        }
        sessionViewModle.getContactData().observe(this, new Observer<Map<String, List<Contact>>>() {
            @Override
            public void onChanged(@Nullable Map<String, List<Contact>> resource) {
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).closeProgress();
                } else {
                    closeProgress();
                }
                // A null value leaves the lists and the fab as they were, though progress is still
                // closed.
                if (resource == null) return;
                contacts.clear();
                // The view model's map uses the keys "org" and "user"; a missing key just
                // contributes nothing.
                List<Contact> orgs = resource.get("org");
                if (orgs != null) {
                    contacts.addAll(orgs);
                }
                // This local users shadows the field. The field and allUserIds are refilled from
                // it, so the select-all state follows the users shown here.
                List<Contact> users = resource.get("user");
                SaasOrganizationSubFragment.this.users.clear();
                allUserIds.clear();
                if (users != null) {
                    contacts.addAll(users);
                    SaasOrganizationSubFragment.this.users.addAll(users);
                    for (Contact user : users) {
                        allUserIds.add(user.getEmp_pk_id());
                    }
                }
                saasSubOrgAdapter.setContactData(contacts);
                saasSubOrgAdapter.notifyDataSetChanged();
                if (contacts.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                } else {
                    noDataText.setVisibility(View.VISIBLE);
                }
                // Runs after allUserIds is refilled, so the select-all icon matches the users now
                // shown.
                setFabState();
            }
        });
    }

    private void initFriendsViewModel() {
    }

    /**
     * Host callbacks: organizTransmission for a tapped org, organizTransmissionChooseMode for a
     * toggled user with the adapter's isShow flag, onFabButtomChoose with this orgId and the new
     * select-all state, and onFragmentStopListener with the first visible row for restoring later.
     */
    public interface OnContactClikcListener {
        void organizTransmission(Contact contact);

        void organizTransmissionChooseMode(Contact contact, boolean isAdd);

        void onFabButtomChoose(String orgId, boolean isAll);

        void onFragmentStopListener(String orgId, int firstVisiblePosition);
    }
}
