/*
 * Shows the users of one organization, fetched from the server, and lets the user tick several of
 * them, with a local name filter. The selection lives in SaasSubOrgAdapter's class-level map: it
 * is seeded from the "data" extra, reset when none is given, or kept after the activity is
 * recreated. Clicks on rows toggle entries in that map, and the confirm menu item returns its
 * values with RESULT_OK.
 */
package creator.eamp.cc.contact.ui.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.listener.OnClickItemListener;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.saas.adapter.SaasSubOrgAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择组织下的联系人
 */
public class SelectOrgContactActivity extends BaseActivity {

	private RecyclerView mRecyclerView;
	private EditText mEditText;
	private SaasSubOrgAdapter adapter;

	/**
	 * Filled by the network callback and searched by the filter; it is never replaced, only
	 * appended to.
	 */
	private ArrayList<Contact> mData = new ArrayList<>(); //组织下的联系人
	private ArrayList<Contact> mSearchData = new ArrayList<>(); //搜索结果集合

	private String categoryId;
	private String orgId;
	private String orgName;
	private int cascade;
	/**
	 * Tells the click listener whether list positions refer to mSearchData or mData.
	 */
	private boolean isSearching = false;
	/**
	 * True when Android is recreating the activity, so that the existing shared selection is not
	 * overwritten.
	 */
	private boolean restoredState = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_org_contact);
		restoredState = savedInstanceState != null;
		initView();
	}

	private Toolbar mToolBar;
	private void initView() {
		// 初始化ToolBar
		mToolBar = (Toolbar) findViewById(R.id.create_toolbar);
		mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		getMenuInflater().inflate(R.menu.menu_contacts_mult_select_contact, mToolBar.getMenu());
		mToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == R.id.action_mult_select) {
					returnData();
				}
				return false;
			}
		});

		// 外部数据的初始化
		if (restoredState && SaasSubOrgAdapter.getChoosedContactPKId() != null) {
			// On recreation the shared selection already holds the user's choices.
		} else if (getIntent().hasExtra("data")) {
			// Keyed by emp_pk_id in list order; a duplicate id keeps its first position and the
			// last Contact object.
			List<Contact> oldData = (List<Contact>) getIntent().getSerializableExtra("data");
			LinkedHashMap<String, Contact> oldLinkData = new LinkedHashMap<String, Contact>();
			// 设置已选中的数据
			for (int i = 0; i < oldData.size(); i++) {
				Contact c = oldData.get(i);
				oldLinkData.put(c.getEmp_pk_id(), c);
			}
			SaasSubOrgAdapter.setChoosedContactPKId(oldLinkData);
		} else {
			// Clears the class-level selection so that choices made on an earlier screen do not
			// show up here.
			SaasSubOrgAdapter.setChoosedContactPKId(null);
		}

		orgId = StrUtils.o2s(getIntent().getStringExtra("orgId"));
		orgName = StrUtils.o2s(getIntent().getStringExtra("orgName"));
		//设置orgName
		mToolBar.setTitle(orgName);

		// categoryId comes from a global variable, not the intent, and is sent with every user
		// query.
		categoryId = DE.getGlobalVar("categoryId");
		cascade = getIntent().getIntExtra("cascade", 0);


		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		mRecyclerView.setLayoutManager(layoutManager);
		adapter = new SaasSubOrgAdapter();
		adapter.setChooseMode(true);
		adapter.setBind(this, mData);
		mRecyclerView.setAdapter(adapter);

		//内部点击item的监听
		adapter.setOnClickItemListener(new OnClickItemListener() {
			@Override
			public void onClickItemListener(View view, int position, boolean choosed) {
				Contact contactClick = null;
				if (isSearching) {
					contactClick = mSearchData.get(position);
				} else {
					contactClick = mData.get(position);
				}
				// choosed is the row's state before the click, so the flag passed in is its
				// negation.
				SaasSubOrgAdapter.addChoosedContactPKId(contactClick, !choosed); //true, 删除
				// Only the clicked row is repainted, at its index in whichever list is shown.
				adapter.notifyItemChanged(position);
			}
		});


		mEditText = (EditText) findViewById(R.id.mul_sarch_editview);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty or all-space text restores the full list; otherwise the raw, untrimmed
				// text is matched case-sensitively, so "Li" keeps "Li Ming" but not "li ming".
				if ("".equals(s.toString().trim())) {
					isSearching = false;
					adapter.setContactData(mData);
				} else {
					mSearchData.clear();
					// Filters only what has loaded so far; users that arrive later do not appear
					// until the text changes again.
					for (Contact contact : mData) {
						if (contact.getEmp_name().contains(s.toString())) {
							mSearchData.add(contact);
						}
					}
					isSearching = true;
					adapter.setContactData(mSearchData);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		queryContact();
	}

	private void queryContact() {
		showProgress();
		Map<String, Object> params = new HashMap<>();
		params.put("categoryId", categoryId);
		// A cascade extra of 0 or a missing one sends false, and any other value sends true.
		params.put("cascade", !(cascade==0));
		ServerEngine.serverCallRest("GET", "/cp/v2/orgs/" + orgId + "/users", params, null, new ServerCallback() {
			@Override
			public boolean serverCallback(final String uri, final Map<String, Object> results, final boolean success, final int responseCode, final String errMsg, final Map<String, Object> extras) {
				// The callback may run off the main thread, so the progress dialog and adapter are
				// updated inside runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeProgress();
						if (success) {
							// Appends to mData rather than replacing it, and the adapter already
							// shows mData.
							mData.addAll(handleUserData(results));
							adapter.notifyDataSetChanged();
						} else {
							ToastManager.getInstance(SelectOrgContactActivity.this).showToast(errMsg);
						}
					}
				});
				return false;
			}
		});
	}

	private List<Contact> handleUserData(Map<String, Object> orgsMap) {
		List<Contact> data = new ArrayList<>();
		// A null response, a missing "data" entry or an empty list all give an empty result, so a
		// failed parse adds no rows.
		if (orgsMap == null) {
			return data;
		}
		if (orgsMap.get("data") != null) {
			List<Map<String, Object>> orgData = (List<Map<String, Object>>) orgsMap.get("data");
			if (orgData != null && orgData.size() > 0) {
				for (int j = 0; j < orgData.size(); j++) {
					Map<String, Object> map = orgData.get(j);
					Contact user = new Contact(map, true, null);
					// Every parsed entry is marked as type "U" before it is added.
					user.putValue("orgType","U");
					data.add(user);
				}
			}

		}
		return data;
	}



	private void returnData() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		ArrayList<Contact> choosedDates = new ArrayList<Contact>();
		// Reads the shared selection directly, so ticks made in both the full and the filtered
		// list are included; unlike the multi-select screen, no size limit is applied.
		LinkedHashMap<String, Contact> choosedData = SaasSubOrgAdapter.getChoosedContactPKId();
		if (choosedData != null) {
			choosedDates.addAll(choosedData.values());
			bundle.putSerializable("data", choosedDates);
		}
		intent.putExtras(bundle);
		// 设置返回码和返回信息
		this.setResult(RESULT_OK, intent);
		finish();
	}
}
