/*
 * Shows one level of an address book: a list of groups followed by their members, with an optional
 * mode for choosing members. Each fetch method calls ServerEngine.serverCallRest with a callback.
 * When the call returns a map, the method parses it and returns a list at once. Otherwise it
 * returns null, and the callback later fills organizes or users and posts a code to mhandler,
 * which rebuilds contacts and refreshes the adapter. Chosen members live in a map reached through
 * static C2SubOrganizAdapter methods, keyed by emp pk id, so every instance of this fragment sees
 * the same selection. The host gets clicks, select-all toggles and the stop-time scroll position
 * through OnContactClikcListener.
 */
package creator.eamp.cc.contact.ui.contacts.c2version;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganizSubFragment extends BasicFragment {
	/**
	 * orgType picks the requests: "R" loads the address book list, "C" loads the groups of classId
	 * (plus private-book members when bookType is "private"), and any other value loads the groups
	 * and members of orgId.
	 */
	private String orgId,orgType,classId,bookType,bookCode,chooseType;
	private TextView noDataText;
	/**
	 * contacts is the list bound to the adapter. organizes and users hold the latest group and
	 * member results, and each rebuild puts groups before members.
	 */
	private List<Contact> contacts,organizes,users;
	/**
	 * Scroll position restored from the "pos" argument, default 0.
	 */
	private int postion;
	private boolean isChoose;
	private SwipeRefreshLayout swipeRefreshLayout;
	private FloatingActionButton fab;
	/**
	 * Pk ids of the members currently listed, compared against the shared selection to decide
	 * whether everything is chosen.
	 */
	private List<String> allUserIds;
	private RecyclerView recyclerView;
	private OnContactClikcListener onContactClikcListener;
	/**
	 * Message codes posted to mhandler by the request callbacks; each OK code makes the list be
	 * rebound.
	 */
	private final static int GET_ADDRESS_TYPE_OK = 1001;
	private final static int GET_ADDRESS_TYPE_ERR = 1002;
	private final static int GET_GROUP_ORG_OK = 1003;
	private final static int GET_GROUP_ORG_ERR = 1004;
	private final static int GET_GROUP_USERS_OK = 1005;
	private final static int GET_GROUP_USERS_ERR = 1006;
	private final int GET_GROUP_COUNTS_OK=1007;
	private boolean isAllChoose = false;
	private C2SubOrganizAdapter c2SubOrganizAdapter;

	public void setOnDataTransmissionListener(OnContactClikcListener onContactClikcListener) {
		this.onContactClikcListener = onContactClikcListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root parameters are not applied against the
		// container.
		View rootView = inflater.inflate(R.layout.c2_layout_sub_orginz_fragment, null);
		noDataText = (TextView) rootView.findViewById(R.id.no_data_text);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_main_list);
		swipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setEnabled(false);
		fab = (FloatingActionButton) rootView.findViewById(R.id.btn_fab);
		allUserIds = new ArrayList<>();
		// Assumes the fragment was created with an arguments Bundle; without one, the getString
		// calls below throw.
		Bundle args = getArguments();
		orgId = args.getString("orgId");
		orgType = args.getString("orgType");
		classId = args.getString("classId");
		bookType = args.getString("bookType");
		bookCode = args.getString("bookCode");
		postion = args.getInt("pos", 0);
		isChoose = args.getBoolean("isChoose", false);
		chooseType = args.getString("chooseType");
		// Single choice never offers select-all, so the button is hidden from the start.
		if("CHOOSE_TYPE_SINGLE".equals(chooseType)){
			fab.setVisibility(View.GONE);
		}
		initContactList();
		return rootView;
	}

	public interface OnContactClikcListener {
		void organizTransmission(Contact contact);// 点击某个组织
		void organizTransmissionChooseMode(Contact contact,boolean isChoose);// 选择模式下点击某个用户
		void onFabButtomChoose(String orgId, boolean isALlchoose);// 点击全选或取消全选
		void onFragmentStopListener(String orgId, int position);//当前fragment移动到后台
	}

	private void initContactList() {
		contacts = new ArrayList<>();
		// cachedUsers stays null for "R" and for a non-private "C" book, so those levels show
		// groups only.
		List<Contact> cached, cachedUsers = null;
		LogUtil.e("","FLAG-----start");
		if ("R".equals(orgType))
		{
			cached = c2getContactClass();
		}else if("C".equals(orgType)){
			cached = c2getThisTxlAllOrg();
			if("private".equals(bookType)){
				cachedUsers = c2getPrivateBookUser();
			}
		}else
		{
			cached = c2getThisTxlAllOrg();
			cachedUsers = c2getThisTxlOrgUser();
		}
		LogUtil.e("","FLAG-----end");
		// the network's answer may have come before the call returned: an empty cache leaves it
		if (cached != null) {
			organizes = cached;
		}
		if (cachedUsers != null) {
			users = cachedUsers;
		}
		// Both lists can still be null when no synchronous answer came and no callback has run
		// yet.
		if (organizes != null) {
			contacts.addAll(organizes);
		}

		if (users != null) {
			contacts.addAll(users);
		}
		recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
		c2SubOrganizAdapter = new C2SubOrganizAdapter();
		c2SubOrganizAdapter.setChooseMode(isChoose);
		c2SubOrganizAdapter.setBind(getContext(), contacts);
		recyclerView.setAdapter(c2SubOrganizAdapter);
		c2SubOrganizAdapter.notifyDataSetChanged();

		// The empty-text view is shown only when neither groups nor members are present.
		if (contacts.size() > 0) {
			noDataText.setVisibility(View.GONE);
		} else {
			noDataText.setVisibility(View.VISIBLE);
		}
		// A group click is passed to the host for navigation. A member click toggles its selection
		// in choose mode, or opens the detail screen otherwise. Nothing happens while no listener
		// is registered.
		c2SubOrganizAdapter.setOnClickItemListener(new OnClickItemListener() {

			@Override
			public void onClickItemListener(View view, int pos, boolean isChecked) {
				// pos indexes contacts, so this relies on the adapter being bound to this same
				// list object.
				Contact contact = contacts.get(pos);
				if (null != onContactClikcListener){
					if (!contact.isUser()) {
						onContactClikcListener.organizTransmission(contact);
					}else{
						if (isChoose){
							if ("CHOOSE_TYPE_SINGLE".equals(chooseType)){
								// Clearing the shared map before adding keeps at most one chosen
								// member in single mode.
								C2SubOrganizAdapter.getChoosedContactPKId().clear();
							}
							// The adapter map gets !isChecked as its flag, while the host receives
							// isChecked unchanged.
							C2SubOrganizAdapter.addChoosedContactPKId(contact, !isChecked);
							c2SubOrganizAdapter.notifyDataSetChanged();
							onContactClikcListener.organizTransmissionChooseMode(contact,isChecked);
							setFabState();
						}else{
							if(contact!=null) {
								Intent intent = new Intent();
								// The detail screen is started by the class name held in
								// ContactConfig and gets the member's emp_id as "userId".
								intent.setClassName(getContext(), ContactConfig.ContactDetialActivity);
								intent.putExtra("userId", contact.getEmp_id());
								startActivity(intent);
							}
						}
					}
				}
			}
		});

		recyclerView.scrollToPosition(postion);
		// Toggles select-all over the listed members. When all are chosen it removes each member's
		// pk id; otherwise it puts every member in. It then tells the host the new state, which is
		// !isAllChoose.
		fab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isAllChoose) {
					// users is non-null here in practice: the button is shown only when allUserIds
					// is non-empty, and allUserIds is filled from the same results as users.
					for (Contact contact : users) {
						C2SubOrganizAdapter.getChoosedContactPKId().remove(contact.getEmp_pk_id());
					}
				} else {
					for (Contact contact : users) {
						C2SubOrganizAdapter.getChoosedContactPKId().put(contact.getEmp_pk_id(), contact);
					}
				}
				if (null != onContactClikcListener) {
					onContactClikcListener.onFabButtomChoose(orgId, !isAllChoose);
				}
				c2SubOrganizAdapter.notifyDataSetChanged();
				setFabState();
			}
		});

		// Seeds the ids from a synchronous member result; the member callbacks clear and refill
		// allUserIds themselves.
		if (users != null && users.size() > 0) {
			for (int index = 0; index < users.size(); index++) {
				allUserIds.add(users.get(index).getEmp_pk_id());
			}
		}

		setFabState();

	}
	
	/**
	 * Shows the button only in multi-choice mode with at least one member. Its icon follows
	 * isAllChoose. Example: three members with two of their ids in the shared map gives
	 * containsAll false, so the select-all icon is shown.
	 */
	private void setFabState() {
		fab.setVisibility(isChoose && allUserIds != null && allUserIds.size() > 0&&!"CHOOSE_TYPE_SINGLE".equals(chooseType) ? View.VISIBLE : View.GONE);
		if (isChoose) {
			if (allUserIds != null && allUserIds.size() > 0) {
				// When not choosing, or when there are no members, isAllChoose keeps its previous
				// value.
				isAllChoose = C2SubOrganizAdapter.getChoosedContactPKId().keySet().containsAll(allUserIds);
			} 
		}
		fab.setImageResource(isAllChoose ? R.drawable.contact_cancle_select_all : R.drawable.contact_select_all);
	}
	
	@Override
	public void onStop() {
		if (null != onContactClikcListener) {
			int findFirstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
			onContactClikcListener.onFragmentStopListener("C".equals(orgType) ? classId : orgId, findFirstVisibleItemPosition);
		}
		super.onStop();
	}

	/**
	 * Lets the host redraw after the shared selection changed outside this fragment.
	 */
	public void refresh() {
		c2SubOrganizAdapter.notifyDataSetChanged();
		setFabState();
	}

	@SuppressWarnings("unchecked")
	private List<Contact> c2getContactClass() {
		Map<String, Object> getBoxUrl = ServerEngine.serverCallRest("GET", "/cp/v2/addressbooks", null, null, new ServerCallback() {

			@Override
			public boolean serverCallback(String requestUrl, Map<String, Object> response, boolean isSuccess, int code, String message, Map<String, Object> header) {
				// A failed or empty response posts nothing, so the list stays as it was. The
				// callback always returns false.
				if (isSuccess&& response!=null){
					List<Map<String,Object>> result =(List<Map<String,Object>>)response.get("data");
					List<Contact> organizContacts = new ArrayList<Contact>();
					for(int i=0;i<result.size();i++){
						Map<String,Object> m = result.get(i);
						Contact contact = new Contact(m,"C");
						organizContacts.add(contact);
					}
					organizes = organizContacts;
					mhandler.sendEmptyMessage(GET_ADDRESS_TYPE_OK);
				}
				return false;
			}
		}, true);
		// A non-null map means the answer is already available, so it is parsed here and returned
		// for immediate binding.
		if (getBoxUrl!=null){
			List<Map<String,Object>> result  =(List<Map<String,Object>>) getBoxUrl.get("data");
			List<Contact> contacts = new ArrayList<Contact>();
			for (int i=0;i<result.size();i++){
				Map<String,Object> m = result.get(i);
				Contact contact = new Contact(m,"C");
				contacts.add(contact);
			}
			return contacts;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private List<Contact> c2getThisTxlAllOrg() {
		final Map<String, Object> additon = new HashMap<>();
		additon.put("class", classId);
		Map<String, Object> params = new HashMap<>();
		params.put("cascade", false);
		params.put("groupId", orgId);
		Map<String, Object> getBoxUrl = ServerEngine.serverCallRest("GET", "/cp/v2/addressbooks/" + classId + "/groups", params, null,
				new ServerCallback() {

			@Override
			public boolean serverCallback(String requestUrl, Map<String, Object> response, boolean isSuccess, int code, String message, Map<String, Object> header) {
				if (isSuccess&& response!=null){
					List<Map<String,Object>> result =(List<Map<String,Object>>)response.get("data");
					List<Contact> organizContacts = new ArrayList<Contact>();
					for(int i=0;i<result.size();i++){
						Map<String,Object> m = result.get(i);
						Contact contact = new Contact(m,true,additon);
						organizContacts.add(contact);
					}
					organizes = organizContacts;
					mhandler.sendEmptyMessage(GET_GROUP_ORG_OK);
				}
				return false;
			}
		}, true);
		if (getBoxUrl!=null){
			List<Map<String,Object>> result  =(List<Map<String,Object>>) getBoxUrl.get("data");
			List<Contact> contacts = new ArrayList<Contact>();
			for (int i=0;i<result.size();i++){
				Map<String,Object> m = result.get(i);
				Contact contact = new Contact(m,true,additon);
				contacts.add(contact);
			}
			return contacts;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private List<Contact> c2getPrivateBookUser() {
		Map<String, Object> params = new HashMap<>();
		params.put("bookType", bookType);
		params.put("bookCode", bookCode);
		Map<String, Object> getBoxUrl = ServerEngine.serverCallRest("GET", "/cp/v2/contacts", params, null,
				new ServerCallback() {

					@Override
					public boolean serverCallback(String requestUrl, Map<String, Object> response, boolean isSuccess, int code, String message, Map<String, Object> header) {
						if (isSuccess&& response!=null){
							List<Contact> userContacts = new ArrayList<Contact>();
							// Clearing first means repeated answers replace the ids instead of
							// adding duplicates.
							allUserIds.clear();
							List<Map<String,Object>> result =(List<Map<String,Object>>)response.get("data");
							for(int i=0;i<result.size();i++){
								Map<String,Object> m = result.get(i);
								Contact contact = new Contact(m,false,null);
								userContacts.add(contact);
								allUserIds.add(contact.getEmp_pk_id());
							}
							users = userContacts;
							mhandler.sendEmptyMessage(GET_GROUP_USERS_OK);
						}
						return false;
					}
		}, true);
		if (getBoxUrl!=null){
			// Closes progress on the synchronous path; the host activity's dialog is used when
			// there is one.
			if(getActivity() instanceof BaseActivity)
			((BaseActivity)getActivity()).closeProgress();
			else
				this.closeProgress();
			List<Contact> contacts = new ArrayList<Contact>();
			List<Map<String,Object>> result  =(List<Map<String,Object>>) getBoxUrl.get("data");
			for (int i=0;i<result.size();i++){
				Map<String,Object> m = result.get(i);
				Contact contact = new Contact(m,false,null);
				contacts.add(contact);
			}
			return contacts;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private List<Contact> c2getThisTxlOrgUser() {
			if(getActivity() instanceof BaseActivity)
	((BaseActivity)getActivity()).showProgress();
			else
				this.showProgress();
		Map<String, Object> params = new HashMap<>();
		params.put("cascade", false);
		Map<String, Object> getBoxUrl = ServerEngine.serverCallRest("GET",
				"/cp/v2/addressbooks/" + classId + "/groups/" + orgId + "/contacts", null, null,
				new ServerCallback() {

					@Override
					public boolean serverCallback(String requestUrl, Map<String, Object> response, boolean isSuccess, int code, String message, Map<String, Object> header) {
						if(getActivity() instanceof BaseActivity)
							((BaseActivity)getActivity()).closeProgress();
						else
							closeProgress();
						if (isSuccess&& response!=null){
							List<Contact> userContacts = new ArrayList<Contact>();
							allUserIds.clear();
							List<Map<String,Object>> result =(List<Map<String,Object>>)response.get("data");
							for(int i=0;i<result.size();i++){
								Map<String,Object> m = result.get(i);
								Contact contact = new Contact(m,false,null);
								userContacts.add(contact);
								allUserIds.add(contact.getEmp_pk_id());
							}
							users = userContacts;
							mhandler.sendEmptyMessage(GET_GROUP_USERS_OK);
						}
						return false;
					}
				}, true);
		if (getBoxUrl!=null){
			if(getActivity() instanceof BaseActivity)
				((BaseActivity)getActivity()).closeProgress();
			else
				this.closeProgress();
			List<Contact> contacts = new ArrayList<Contact>();
			List<Map<String,Object>> result  =(List<Map<String,Object>>) getBoxUrl.get("data");
			for (int i=0;i<result.size();i++){
				Map<String,Object> m = result.get(i);
				Contact contact = new Contact(m,false,null);
				contacts.add(contact);
			}
			return contacts;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private void c2getThisTxlContactCount(){
		Map<String, Object> param = new HashMap<>();
		param.put("cascade", true);
		param.put("groupIds", getGroupIds());
		Map<String, Object> getBoxUrl = ServerEngine.serverCallRest("GET",
				"/cp/v2/addressbooks/" + classId + "/contactcount", param, null,
				new ServerCallback() {

					@Override
					public boolean serverCallback(String requestUrl, Map<String, Object> response, boolean isSuccess, int code, String message, Map<String, Object> header) {
						if (isSuccess&& response!=null){
							List<Contact> userContacts = new ArrayList<Contact>();
							Map<String,Object> result =(Map<String,Object>)response.get("data");

							// Assumes organizes is non-null; mhandler calls this only after a
							// group result with at least one entry.
							for (Contact orgContact : organizes) {
								String id = orgContact.getEmp_id();
								String counts = StrUtils.isBlank(result.get(id)) ? "0" : StrUtils.o2s(result.get(id)).split("\\.")[0];
								orgContact.putValue("groupCounts", counts);
								userContacts.add(orgContact);
							}
							// Rebuilds contacts in place, groups first, so the adapter's list
							// reference stays the same.
							contacts.clear();
							contacts.addAll(userContacts);
							if (users != null) {
								contacts.addAll(users);
							}
							mhandler.sendEmptyMessage(GET_GROUP_COUNTS_OK);
						}
						return false;
					}
				}, true);
		if (getBoxUrl!=null){
			List<Contact> userContacts = new ArrayList<Contact>();
			Map<String,Object> result  =(Map<String,Object>) getBoxUrl.get("data");
			for (Contact orgContact : organizes) {
				String id = orgContact.getEmp_id();
				String counts = StrUtils.isBlank(result.get(id)) ? "0" : StrUtils.o2s(result.get(id)).split("\\.")[0];
				orgContact.putValue("groupCounts", counts);
				userContacts.add(orgContact);
			}
			contacts.clear();
			contacts.addAll(userContacts);
			if (users != null) {
				contacts.addAll(users);
			}
			c2SubOrganizAdapter.setContactData(contacts);
			c2SubOrganizAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Collects the emp_id of each non-null group; with no groups the list is empty.
	 */
	private List<String> getGroupIds() {
		List<String> result = new ArrayList<String>();
		if (organizes.size() > 0) {
			for (Contact contact : organizes) {
				if(contact!=null){
				result.add(contact.getEmp_id());
				}
			}
		}
		return result;
	}

	/**
	 * Runs on the Looper of the thread that constructs the fragment, so callbacks that post here
	 * get their UI work done on that thread.
	 */
	private Handler mhandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Every message closes progress, whatever its code.
			if(getActivity() instanceof BaseActivity)
				((BaseActivity)getActivity()).closeProgress();
			else
				closeProgress();
			switch (msg.what) {
			case GET_ADDRESS_TYPE_ERR:
				break;
			case GET_ADDRESS_TYPE_OK:
			case GET_GROUP_ORG_OK:
			case GET_GROUP_USERS_OK:
				// Only a group result starts the count request. Because putValue changes the
				// shared group Contact objects, the rebuild below keeps any counts already
				// written.
				if(msg.what==GET_GROUP_ORG_OK){
					if(organizes.size()>0){
						c2getThisTxlContactCount();
					}
				}
				contacts.clear();
				if (organizes != null) {
					contacts.addAll(organizes);
				}
				if (users != null) {
					contacts.addAll(users);
				}
				c2SubOrganizAdapter.setContactData(contacts);
				c2SubOrganizAdapter.notifyDataSetChanged();
				if (contacts.size() > 0) {
					noDataText.setVisibility(View.GONE);
				} else {
					noDataText.setVisibility(View.VISIBLE);
				}
				setFabState();
				break;
			case GET_GROUP_USERS_ERR:
				break;
				// The count callback has already rebuilt contacts, so only the binding and redraw
				// remain.
				case GET_GROUP_COUNTS_OK:
					c2SubOrganizAdapter.setContactData(contacts);
					c2SubOrganizAdapter.notifyDataSetChanged();
					break;
			}
			return false;
		}
	});

}
