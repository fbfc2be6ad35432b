/*
 * Shows one level of an address book as a list: child groups first, then the people directly under
 * it, loaded from REST endpoints picked by the orgType argument. onCreateView reads the arguments
 * and calls initContactList, which uses any list returned directly by ServerEngine.serverCallRest
 * as an immediate result. Each request's callback also stores its list in the organizes or users
 * field and posts to mhandler, which rebuilds the combined contacts list and redraws. When the
 * group callback delivers a non-empty list, a second request fetches a head count for each group.
 * In choose mode, taps and the floating button edit the selection map reached through
 * C2SubOrganizAdapter, and setFabState keeps the button's select-all state in step.
 */
package creator.eamp.cc.contact.ui.contacts.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.fragment.BasicFragment;
import core.eamp.cc.base.ui.listener.OnClickItemListener;
import core.eamp.cc.base.utils.LogUtil;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.config.ContactConfig;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.contacts.adapter.C2SubOrganizAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Built from its arguments Bundle in onCreateView, so getArguments must be set before the view is
 * created.
 */
public class OrganizSubFragment extends BasicFragment {

    /**
     * Copied from the arguments Bundle. orgId and classId are placed in request paths and
     * parameters, orgType picks which loaders run, and bookType and bookCode are sent only for a
     * private address book.
     */
    private String orgId, classId , orgType, bookType, bookCode;
    /**
     * Read from the "pos" argument, default 0, and scrolled to once the list is built; onStop
     * reports the first visible position in the same index space.
     */
    private int postion;
    private boolean isChoose;  // 是否选取模式
    /**
     * When equal to "CHOOSE_TYPE_SINGLE", a tap on a person clears the selection first and the
     * floating button stays hidden.
     */
    private String chooseType;

    private RecyclerView recyclerView;
    private TextView noDataText;
    /**
     * organizes holds child groups and users holds people, each replaced whole by its loader;
     * contacts is their concatenation, groups first, and is the list the adapter shows and that
     * click positions index.
     */
    private List<Contact> organizes ,users, contacts;
    private FloatingActionButton fab;

    private C2SubOrganizAdapter c2SubOrganizAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    private final static int GET_ADDRESS_TYPE_OK = 1001, GET_ADDRESS_TYPE_ERR = 1002;
    private final static int GET_GROUP_ORG_OK = 1003, GET_GROUP_ORG_ERR = 1004;
    private final static int GET_GROUP_USERS_OK = 1005, GET_GROUP_USERS_ERR = 1006;
    /**
     * Posted only by the contact-count callback, after that callback has already rebuilt contacts
     * with the counts.
     */
    private final int GET_GROUP_COUNTS_OK = 1007;

    /**
     * fab中选取好按钮状态是否为全选
     */
    private boolean isAllChoose = false;
    /**
     * Primary keys (getEmp_pk_id) of the listed people; setFabState compares them with the
     * selection keys to decide whether everything is selected.
     */
    private List<String> allUserIds;

    /**
     * Without a listener, taps on rows do nothing, including opening a person's detail page
     * outside choose mode.
     */
    public void setOnDataTransmissionListener(OnContactClikcListener onContactClikcListener){
        this.onContactClikcListener=onContactClikcListener;
    }

    private OnContactClikcListener onContactClikcListener;

    public interface OnContactClikcListener {
        void organizTransmission(Contact contact);

        /**
         * 选取模式时点击照片添加或去除
         * @param contact
         * @param isChoose true时代表选取状态，false，未选中，需要添加到选取列表
         */
        void organizTransmissionChooseMode(Contact contact, boolean isChoose);

        /**
         * 下方fab按钮点击事件，全选与取消全选操作
         * @param orgId
         * @param isAllSelect true 全选 ， false 取消全选
         */
        void onFabButtomChoose(String orgId, boolean isAllSelect);

        /**
         * Gets the first visible row index when the fragment stops, so the host can keep the
         * scroll position.
         */
        void onFragmentStopListener(String orgId, int findFirstVisibleItemPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the layout's root layout parameters are not applied from
        // container.
        View v = inflater.inflate(R.layout.c2_layout_sub_orginz_fragment, null);

        noDataText = (TextView) v.findViewById(R.id.no_data_text);
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_main_list);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh is switched off; the layout is kept but never lets the user trigger a
        // reload.
        swipeRefreshLayout.setEnabled(false);
        fab = (FloatingActionButton) v.findViewById(R.id.btn_fab);
        allUserIds = new ArrayList<>();

        Bundle bundle = this.getArguments();
        orgId = bundle.getString("orgId");
        orgType = bundle.getString("orgType");
        classId = bundle.getString("classId");
        bookType = bundle.getString("bookType");
        bookCode = bundle.getString("bookCode");
        postion = bundle.getInt("pos", 0);
        isChoose = bundle.getBoolean("isChoose", false);

        chooseType = bundle.getString("chooseType");
        if("CHOOSE_TYPE_SINGLE".equals(chooseType)){
            fab.setVisibility(View.GONE);
        }

        // Runs the loaders and fills the list; it needs the arguments above already read and the
        // views already found.
        initContactList();
        return v;
    }

    private void initContactList() {
        contacts = new ArrayList<>();
        // cachedUsers starts as null because the "R" branch and the non-private "C" branch never
        // load people.
        List<Contact> cached, cachedUsers = null;

        LogUtil.e("","FLAG-----start");
        // "R" lists the address books themselves; "C" lists the groups under orgId plus, for a
        // private book, its people; any other type, null included, lists groups and people under
        // orgId.
        if ("R".equals(orgType)){
            cached = c2getContactClass();
        }else if ("C".equals(orgType)){
            cached = c2getThisTxlAllOrg();
            // 判断类别是否为私人通讯录
            if ("private".equals(bookType)){
                cachedUsers = c2getPrivateBookUser();
            }
        }else {
            cached = c2getThisTxlAllOrg();
            cachedUsers = c2getThisTxlOrgUser();
        }
        LogUtil.e("","FLAG-----end");
        // the network's answer may have come before the call returned: an empty cache leaves it
        if (cached != null) organizes = cached;
        if (cachedUsers != null) users = cachedUsers;

        // Groups are added before people, so row indices below organizes.size() are groups. If
        // neither loader returned anything, the list starts empty and the no-data text shows until
        // a callback fills it.
        if (organizes != null) contacts.addAll(organizes);
        if (users != null) contacts.addAll(users);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the same contacts list object, so later in-place edits to contacts show
        // after a notify.
        c2SubOrganizAdapter = new C2SubOrganizAdapter();
        c2SubOrganizAdapter.setChooseMode(isChoose);
        c2SubOrganizAdapter.setBind(getContext(), contacts);
        recyclerView.setAdapter(c2SubOrganizAdapter);
        c2SubOrganizAdapter.notifyDataSetChanged();

        if (contacts.size() > 0) {
            noDataText.setVisibility(View.GONE);
        } else {
            noDataText.setVisibility(View.VISIBLE);
        }

        // 设置监听事件
        c2SubOrganizAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItemListener(View v, int position, boolean b) {
                // position indexes contacts, which the handler and the count request keep in the
                // same order the adapter shows.
                Contact contact = contacts.get(position);
                if(onContactClikcListener != null) {
                    // Groups go to the host, which decides how to open the next level; only people
                    // are selected here or open a detail page.
                    if (!contact.isUser()) {
                        onContactClikcListener.organizTransmission(contact);
                    }else {// 为人员时
                        /**
                         * 选取模式
                         */
                        if (isChoose){
                            // 单选模式，清空列表。多选模式不清空列表，但需判断重复点击
                            if ("CHOOSE_TYPE_SINGLE".equals(chooseType)){
                                // The selection map is reached through a static accessor on the
                                // adapter class, not through this fragment's adapter instance, so
                                // single choice clears whatever that map holds.
                                C2SubOrganizAdapter.getChoosedContactPKId().clear();
                            }
                            // The adapter is given the negation of b while the host is given b
                            // unchanged; per the interface note, b tells whether the person was
                            // already chosen.
                            C2SubOrganizAdapter.addChoosedContactPKId(contact, !b);
                            c2SubOrganizAdapter.notifyDataSetChanged();
                            onContactClikcListener.organizTransmissionChooseMode(contact,b);
                            setFabState();
                        }else{
                            // Outside choose mode a person opens the detail activity named in
                            // ContactConfig, keyed by emp_id rather than by the primary key used
                            // for selection.
                            if(contact != null) {
                                Intent intent = new Intent();
                                intent.setClassName(OrganizSubFragment.this.getContext(), ContactConfig.ContactDetialActivity);
                                intent.putExtra("userId", contact.getEmp_id());
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        });

        // Restores the position passed in as "pos"; with a list loaded only later by a callback
        // there may be no rows yet to scroll to.
        recyclerView.scrollToPosition(postion);

        // Toggles every listed person at once, based on isAllChoose as last computed by
        // setFabState.
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 如果为全选模式，点击为取消全选
                if (isAllChoose){
                    // Removal is by primary key, so people chosen from other levels stay selected.
                    for(Contact contact : users) {
                        C2SubOrganizAdapter.getChoosedContactPKId().remove(contact.getEmp_pk_id());
                    }
                }else {
                    // 如果不为全选模式,点击为全选
                    for(Contact contact : users){
                        C2SubOrganizAdapter.getChoosedContactPKId().put(contact.getEmp_pk_id(),contact);
                    }
                }

                // The host gets the new state, the opposite of isAllChoose before setFabState
                // recomputes it below.
                if(onContactClikcListener != null){
                    onContactClikcListener.onFabButtomChoose(orgId, !isAllChoose);
                }
                c2SubOrganizAdapter.notifyDataSetChanged();
                setFabState();
            }
        });

        // Takes ids from the people list kept above; a user callback that runs later clears and
        // refills allUserIds itself.
        if (users != null && users.size() > 0){
            for (int i = 0; i < users.size(); i++){
                allUserIds.add(users.get(i).getEmp_pk_id());
            }
        }
        // Called last so the button reflects the final allUserIds and whatever was already
        // selected.
        setFabState();
    }

    /**
     * Handles every loader's result on the main thread, since ServerCallback bodies only store
     * data and post a message.
     */
    private Handler mhandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Closes the progress shown by c2getThisTxlOrgUser, on the host activity when it is a
            // BaseActivity, otherwise on this fragment.
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity)getActivity()).closeProgress();
            } else {
                closeProgress();
            }

            switch (msg.what){
                case GET_ADDRESS_TYPE_OK:
                case GET_GROUP_ORG_OK:
                case GET_GROUP_USERS_OK:
                    // Only the group loader triggers the head-count request, and only when it
                    // returned at least one group.
                    if(msg.what == GET_GROUP_ORG_OK) {
                        if(organizes.size()>0){
                            c2getThisTxlContactCount();
                        }
                    }

                    // Rebuilt from scratch so a late callback replaces, rather than appends to,
                    // the rows from the immediate result.
                    contacts.clear();
                    if (organizes != null) contacts.addAll(organizes);
                    if (users != null) contacts.addAll(users);
                    c2SubOrganizAdapter.setContactData(contacts);
                    c2SubOrganizAdapter.notifyDataSetChanged();
                    if (contacts.size() > 0) {
                        noDataText.setVisibility(View.GONE);
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                    }

                    setFabState();
                    break;
                // contacts is already rebuilt with counts by the count callback; this only hands
                // it to the adapter and redraws.
                case GET_GROUP_COUNTS_OK:
                    c2SubOrganizAdapter.setContactData(contacts);
                    c2SubOrganizAdapter.notifyDataSetChanged();
                    break;
            }
            // Returning false leaves the message unhandled as far as Handler is concerned; nothing
            // else uses that result.
            return false;
        }
    });

    /**
     * 设置fab按钮状态
     */
    private void setFabState() {
        // Shown only in multi-choice mode with at least one person at this level; groups alone
        // never show it.
        fab.setVisibility((isChoose && allUserIds != null && allUserIds.size() > 0 && !"CHOOSE_TYPE_SINGLE".equals(chooseType))?View.VISIBLE:View.GONE);
        // When this test fails isAllChoose keeps its last value, and that value still picks the
        // icon below.
        if(isChoose && allUserIds != null && allUserIds.size() > 0){
            Set<String> chooseAllKey = C2SubOrganizAdapter.getChoosedContactPKId().keySet();
            isAllChoose = chooseAllKey.containsAll(allUserIds);
        }
        // 是否能全选
        fab.setImageResource(isAllChoose ? R.drawable.contact_cancle_select_all : R.drawable.contact_select_all);
    }

    @Override
    public void onStop() {
        if(onContactClikcListener != null){
            // 获取当前位置
            int findFirstVisibleItemPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            // onStop can run before a layout, in which case findFirstVisibleItemPosition reports
            // RecyclerView.NO_POSITION.
            onContactClikcListener.onFragmentStopListener(orgId, findFirstVisibleItemPosition);
        }
        super.onStop();
    }

    /**
     * For the host to call after changing the shared selection elsewhere, so checkmarks and the
     * select-all button catch up.
     */
    public void refresh() {
        c2SubOrganizAdapter.notifyDataSetChanged();
        setFabState();
    }
    
    /**
     * 功能描述：获取该通讯录下所有分类 
     */
    private List<Contact> c2getContactClass (){
        // Lists the address books. Entries from the direct result and from the callback are built
        // the same way, with type "C".
        Map<String, Object> addressbooks = ServerEngine.serverCallRest("GET", "/cp/v2/addressbooks", null, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String path, Map<String, Object> data, boolean success, int errorCode, String errorMsg, Map<String, Object> additionalData) {
                // The response body's "data" key must hold a list of maps; each becomes a Contact.
                if(success && data != null){
                    //构建通讯录二级列表数据组
                    List<Map<String, String>> signResult = (List<Map<String, String>>)data.get("data");
                    List<Contact> contacts = new ArrayList<>();
                    for (int i = 0; i < signResult.size(); i++) {
                        Map<String, String> map = signResult.get(i);
                        contacts.add(new Contact((Map) map, "C"));
                    }
                    // Replaces the field wholesale, and the handler then merges it into contacts
                    // on the main thread.
                    organizes = contacts;
                    mhandler.sendEmptyMessage(GET_ADDRESS_TYPE_OK);
                }
                return false;
            }
        }, true);

        // A non-null return is used as the immediate list; null sends initContactList to whatever
        // the callback has already stored.
        if (addressbooks != null) {
            List<Map<String, String>> addressList = (List<Map<String, String>>) addressbooks.get("data");
            List<Contact> chatDataList = new ArrayList<>();
            for (int i = 0; i < addressList.size(); i++) {
                Map<String, String> addressMap = addressList.get(i);
                chatDataList.add(new Contact((Map) addressMap, "C"));
            }
            return chatDataList;
        }
        return null;
    }


    /**
     * 功能描述：获取该通讯录下所有组织
     */
    private List<Contact> c2getThisTxlAllOrg(){
        // Every group Contact gets this map, so each carries the classId of the book it belongs
        // to.
        final Map additionalData = new HashMap();
        additionalData.put("class", classId);
        Map<String, Object> params = new HashMap<>();
        params.put("cascade", false);// 仅下一级
        params.put("groupId", orgId);// 组织id
        // Asks for the groups under orgId in address book classId; cascade false keeps the answer
        // to one level.
        Map<String, Object> map = ServerEngine.serverCallRest("GET", "/cp/v2/addressbooks/" + classId + "/groups", params, null, new ServerCallback() {

            @Override
            public boolean serverCallback(String path, Map<String, Object> data, boolean success, int errorCode, String errorMsg, Map<String, Object> extraData) {
                if (success && data != null) {
                    //构建通讯录二级列表数据组
                    List<Map<String, String>> signResult = (List<Map<String, String>>) data.get("data");
                    List<Contact> contacts = new ArrayList<>();
                    for (int i = 0; i < signResult.size(); i++) {
                        Map<String, String> map = signResult.get(i);
                        // The true argument builds group rows, where the person loaders pass false
                        // and null.
                        contacts.add(new Contact((Map) map, true, additionalData));
                    }
                    organizes = contacts;
                    mhandler.sendEmptyMessage(GET_GROUP_ORG_OK);
                }
                return false;
            }
        }, true);

        if (map != null) {
            List<Map<String, String>> addressList = (List<Map<String, String>>) map.get("data");
            List<Contact> chatDataList = new ArrayList<>();
            for (int i = 0; i < addressList.size(); i++) {
                Map<String, String> addressMap = addressList.get(i);
                chatDataList.add(new Contact((Map) addressMap, true, additionalData));
            }
            return chatDataList;
        }
        return null;
    }

    /**
     * 功能描述：获取该通讯录下所有人员 (私人通讯录专用)
     */
    private List<Contact> c2getPrivateBookUser(){
        // Private books are fetched by bookType and bookCode instead of by classId and orgId.
        Map<String,Object> params = new HashMap<>();
        params.put("bookType", bookType);
        params.put("bookCode", bookCode);
        Map<String, Object> map = ServerEngine.serverCallRest("GET", "/cp/v2/contacts", params, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String path, Map<String, Object> data, boolean success, int errorCode, String errorMsg, Map<String, Object> additionalData) {
                if(success&&data!=null){


                    List<Contact> contacts = new ArrayList<>();
                    // Cleared before refilling so the select-all check compares against this
                    // answer's people only.
                    allUserIds.clear();
                    //构建通讯录二级列表数据组
                    List<Map<String,String>> signResult= (List<Map<String,String>>)data.get("data");
                    for(int i = 0 ; i < signResult.size() ; i++){
                        Map<String,String> map = signResult.get(i);
                        Contact c = new Contact((Map) map,false,null);
                        contacts.add(c);
                        allUserIds.add(c.getEmp_pk_id());
                    }
                    users = contacts;
                    mhandler.sendEmptyMessage(GET_GROUP_USERS_OK);
                }
                return false;
            }
        }, true);
        if (map!=null){
            // The progress is closed here even though this loader never opens it; closing is
            // harmless when none shows.
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity)getActivity()).closeProgress();
            } else {
                closeProgress();
            }

            // Unlike the callback, this path leaves allUserIds alone; initContactList adds these
            // ids afterwards.
            List<Contact> contacts = new ArrayList<>();
            //构建通讯录二级列表数据组
            List<Map<String,String>> signResult= (List<Map<String,String>>)map.get("data");
            for(int i = 0 ; i < signResult.size() ; i++){
                Map<String,String> map2 = signResult.get(i);
                Contact c = new Contact((Map) map2,false,null);
                contacts.add(c);
            }
            return contacts;
        }
        return null;
    }
    
    /**
     * 功能描述：获取该组织下所有人员
     */
    private List<Contact> c2getThisTxlOrgUser(){
        // Opened before the request and closed by whichever answer comes first, the callback, the
        // direct result or the handler.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).showProgress();
        } else {
            showProgress();
        }

        Map<String, Object>map = new HashMap<>();
        map.put("cascade",false);//仅下一级
        // The people directly under orgId; the cascade entry in map is never passed, since params
        // here is null.
        String servicePath = "/cp/v2/addressbooks/" + classId + "/groups/" + orgId + "/contacts";
        Map<String, Object> map2 = ServerEngine.serverCallRest("GET" , servicePath, null, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String path, Map<String, Object> data, boolean success, int errorCode, String errorMsg, Map<String, Object> additionalData) {
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity)getActivity()).closeProgress();
                } else {
                    closeProgress();
                }
                if(success && data!=null){


                    List<Contact> contacts = new ArrayList<>();
                    // Cleared so repeated answers don't leave ids of people no longer listed.
                    allUserIds.clear();
                    //构建通讯录二级列表数据组
                    List<Map<String,String>> signResult= (List<Map<String,String>>)data.get("data");
                    for(int i = 0 ; i < signResult.size() ; i++){
                        Map<String,String> map = signResult.get(i);
                        Contact c = new Contact((Map) map,false,null);
                        contacts.add(c);
                        allUserIds.add(c.getEmp_pk_id());
                    }
                    users = contacts;
                    mhandler.sendEmptyMessage(GET_GROUP_USERS_OK);
                }
                return false;
            }
        }, true);
        // The direct result repeats the callback's parsing but leaves users and allUserIds to
        // initContactList.
        if (map2!=null){
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity)getActivity()).closeProgress();
            } else {
                closeProgress();
            }

            List<Contact> contacts = new ArrayList<>();
            //构建通讯录二级列表数据组
            List<Map<String, String>> contactsList = (List<Map<String, String>>) map2.get("data");
            for (int i = 0; i < contactsList.size(); i++) {
                Map<String, String> contactMap = contactsList.get(i);
                Contact contact = new Contact((Map) contactMap, false, null);
                contacts.add(contact);
            }
            return contacts;
        }
        return null;
    }

    private void c2getThisTxlContactCount() {
        Map<String,Object> params = new HashMap<>();
        // cascade true asks for counts that include sub-groups, one value per id in groupIds.
        params.put("cascade",true);
        params.put("groupIds", getGroupIds());


        // The response's "data" is a map from group id to a count; groups missing from it show
        // "0".
        Map<String,Object> contactCounts = ServerEngine.serverCallRest("GET", "/cp/v2/addressbooks/" + classId + "/contactcount", params, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String path, Map<String, Object> data, boolean success, int errorCode, String errorMsg, Map<String, Object> additionalData) {
                if(success&&data!=null) {


                    List<Contact> contacts = new ArrayList<>();
                    Map<String, Object> dataMap = (Map<String, Object>) data.get("data");
                    // Group Contacts keep their group id in emp_id, which is also what getGroupIds
                    // sent as the keys.
                    for (Contact contact : organizes) {
                        String groupId = contact.getEmp_id();
                        // A count such as 12.0 becomes the text "12.0" and is cut to "12"; a blank
                        // or missing entry becomes "0".
                        contact.putValue("groupCounts", !StrUtils.isBlank(dataMap.get(groupId)) ? cutAtDot(StrUtils.o2s(dataMap.get(groupId))) : "0");
                        contacts.add(contact);
                    }
                    // contacts is rebuilt here in the callback and only redrawn by the handler, so
                    // groups stay first and people follow.
                    OrganizSubFragment.this.contacts.clear();
                    OrganizSubFragment.this.contacts.addAll(contacts);
                    if (users != null) OrganizSubFragment.this.contacts.addAll(users);
                    mhandler.sendEmptyMessage(GET_GROUP_COUNTS_OK);
                }
                return false;
            }
        }, true);

        // A direct result is applied to the adapter at once, without going through the handler.
        if (contactCounts!=null){

            List<Contact> contacts = new ArrayList<>();
            Map<String, Object> data = (Map<String, Object>) contactCounts.get("data");
            for (Contact contact : organizes) {
                String groupId = contact.getEmp_id();
                contact.putValue("groupCounts", !StrUtils.isBlank(data.get(groupId))? cutAtDot(StrUtils.o2s(data.get(groupId))) :"0");
                contacts.add(contact);
            }
            this.contacts.clear();
            this.contacts.addAll(contacts);
            if (users != null) this.contacts.addAll(users);
            c2SubOrganizAdapter.setContactData(this.contacts);
            c2SubOrganizAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps the text before the first dot: "12.0" gives "12", "7" stays "7", ".5" gives an empty
     * string.
     */
    private static String cutAtDot(String s) {
        int i = s.indexOf(".");
        return i >= 0 ? s.substring(0, i) : s;
    }

    /**
     * Builds the id list for the count request from organizes, in list order, leaving out null
     * entries.
     */
    private List<String> getGroupIds() {
        List<String> groupIds = new ArrayList<>();
        if (organizes.size() > 0) {
            for (Contact contact : organizes) {
                if(contact != null) {
                    groupIds.add(contact.getEmp_id());
                }
            }
        }
        return groupIds;
    }
}
