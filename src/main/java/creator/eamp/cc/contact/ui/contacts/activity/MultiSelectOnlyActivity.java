/*
 * Lets the user pick several contacts from an all-contacts page or a keyword search, and hands
 * them back to the caller. The incoming "data" list is turned into a map keyed by employee pk id
 * and given to the class-level selection of both C2SubOrganizAdapter and SaasSubOrgAdapter. The
 * fragment, the search list and the horizontal strip of chosen people all work from that shared
 * selection. Each change callback re-reads it, redraws the strip and tells the other lists to
 * repaint, so all three views show the same checks. The toolbar's confirm item returns the
 * selection with RESULT_OK.
 */
package creator.eamp.cc.contact.ui.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.listener.OnClickItemListener;
import core.eamp.cc.base.utils.LogUtil;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.db.dbhelper.ContactDaoHelper;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.contacts.adapter.C2MultSelectUsesAdapter;
import creator.eamp.cc.contact.ui.contacts.adapter.C2RootAdapter;
import creator.eamp.cc.contact.ui.contacts.adapter.C2SubOrganizAdapter;
import creator.eamp.cc.contact.ui.contacts.fragment.AllContactFragment;
import creator.eamp.cc.contact.ui.contacts.fragment.OrganizFragment;
import creator.eamp.cc.contact.ui.saas.adapter.SaasSubOrgAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implements the fragment, strip-adapter and all-contacts callbacks so that every selection
 * change, wherever it starts, comes back here to resync the views.
 */
public class MultiSelectOnlyActivity extends BaseActivity implements
		OrganizFragment.OnRootContactClikcListener, C2MultSelectUsesAdapter.OnChooesedClickItemListener,
		AllContactFragment.OnAllUserClickChooseModelListener {

	private ViewPager viewPager;
	private C2RootAdapter fAdapter;
	private List<Fragment> list_fragment;
	private AllContactFragment allContactFragment;

	/**
	 * Local view of the selection, keyed by emp_pk_id; most callbacks replace it with the map read
	 * from SaasSubOrgAdapter, so the two stay in step.
	 */
	protected LinkedHashMap<String, Contact> choosedData;

	private RecyclerView choosedUseListView;
	private C2MultSelectUsesAdapter choosedUserAdapter;

	private EditText searchEdit;
	private RecyclerView searchListView;
	private C2SubOrganizAdapter searchUserAdapter;
	/**
	 * Holds the latest search results; the search click listener indexes into this field, so
	 * positions always refer to the list shown last.
	 */
	private ArrayList<Contact> searchDates;

	private String chooseType="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_c2_contact_choose_only);
		// ToolBar
		setImageToolbar(R.id.choose_bar_layout, R.drawable.appbar_head_bac, false);
		Toolbar mToolBar = (Toolbar) findViewById(R.id.create_toolbar);
		mToolBar.setNavigationIcon(R.drawable.ic_arrow_back);
		mToolBar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mToolBar.setTitle("选择联系人");
		getMenuInflater().inflate(R.menu.menu_contacts_mult_select_contact, mToolBar.getMenu());
		mToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Returning false leaves the menu event unconsumed; any item other than the
				// confirm action does nothing here.
				if (item.getItemId() == R.id.action_mult_select) {
					returnData();
				}
				return false;
			}
		});

		// 初始化选中人
		choosedData = new LinkedHashMap<String, Contact>();
		// Each null check guards a launch without extras, which would otherwise fail on the cast
		// below.
		if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getSerializable("data") != null) {
			List<Contact> choosedDates = (List<Contact>) getIntent().getExtras().getSerializable("data");
			for (int i = 0; i < choosedDates.size(); i++) {
				Contact c = choosedDates.get(i);
				// Keying by emp_pk_id collapses duplicates, so a contact listed twice appears
				// once, keeping its first position in the LinkedHashMap's insertion order.
				choosedData.put(choosedDates.get(i).getEmp_pk_id(), c);
			}
		}
		chooseType=getIntent().getStringExtra("chooseType");
		//加载数据,使首页刷新为已选中
		C2SubOrganizAdapter.setChoosedContactPKId(choosedData);//因为这里使用的是不同的类
		// Both adapter classes are seeded with the same map, so items opened through either one
		// start out checked.
		SaasSubOrgAdapter.setChoosedContactPKId(choosedData);//因为这里使用的是不同的类

		// 选中人员列表
		choosedUseListView = (RecyclerView) findViewById(R.id.rc_contacts_peoples_selector);
		// INVISIBLE rather than GONE keeps the strip's space reserved, so the layout below does
		// not jump when the first person is added.
		choosedUseListView.setVisibility(choosedData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
		LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(MultiSelectOnlyActivity.this);
		horizontalLayoutManagaer.setOrientation(LinearLayoutManager.HORIZONTAL);
		choosedUseListView.setLayoutManager(horizontalLayoutManagaer);
		choosedUserAdapter = new C2MultSelectUsesAdapter(this);
		choosedUserAdapter.setOnChooesedClickItemListener(this);
		choosedUserAdapter.setData(choosedData);
		choosedUseListView.setAdapter(choosedUserAdapter);
		// Renders any preselected people at once, before the user touches anything.
		choosedUserAdapter.notifyDataSetChanged();

		// 下方“联系人”模块
		viewPager = (ViewPager) findViewById(R.id.viewpager_home);
		list_fragment = new ArrayList<Fragment>();

		allContactFragment = new AllContactFragment();
		Bundle allContactBundle = new Bundle();
		// isChooseMode makes the fragment report clicks through onAllUserSomeOneClickChooseModel
		// instead of acting on them itself.
		allContactBundle.putBoolean("isChooseMode", true);
		// chooseType is forwarded only when non-blank, so a launch without it leaves the
		// fragment's argument unset.
		if (!StrUtils.isBlank(chooseType)) {
			allContactBundle.putString("chooseType",chooseType);
		}

		allContactFragment.setArguments(allContactBundle);
		allContactFragment.setOnAllUserClickChooseModelListener(this);
		list_fragment.add(allContactFragment);

		ArrayList<String> listStr = new ArrayList<String>();
		listStr.add("联系人");
		fAdapter = new C2RootAdapter(getSupportFragmentManager(), list_fragment, listStr);

		// Only one fragment is added, so a limit of 5 keeps that single page alive whichever page
		// is shown.
		viewPager.setOffscreenPageLimit(5);
		viewPager.setAdapter(fAdapter);

		// 搜索结果模块
		initSearchView();
	}

	/**
	 *初始化搜索列表
	 */
	private void initSearchView() {

		searchEdit = (EditText) findViewById(R.id.mul_sarch_editview);

		//搜索结果列表
		searchListView = (RecyclerView) findViewById(R.id.search_table_list);
		searchListView.setLayoutManager(new LinearLayoutManager(this));
		searchUserAdapter = new C2SubOrganizAdapter(); //选人适配器
		searchUserAdapter.setChooseMode(true);//显示checkbox
		searchUserAdapter.setBind(this, searchDates);//绑定搜索集合
		searchListView.setAdapter(searchUserAdapter);
		searchUserAdapter.notifyDataSetChanged();

		//单击搜索中某个联系人，添加或删除该联系人
		searchUserAdapter.setOnClickItemListener(new OnClickItemListener() {
			@Override
			public void onClickItemListener(View view, int position, boolean choosed) {
				// Uses the current searchDates, which afterTextChanged replaces on every edit.
				Contact contactClick = searchDates.get(position);
				// choosed is the row's state before the click, so the flag passed in is its
				// negation.
				SaasSubOrgAdapter.addChoosedContactPKId(contactClick, !choosed);//在适配器里操作，true,删除
				searchUserAdapter.notifyDataSetChanged();
				choosedData = SaasSubOrgAdapter.getChoosedContactPKId();
				// 人员数量发生变化
				choosedUseListView.setVisibility(choosedData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
				choosedUserAdapter.setData(choosedData);
				choosedUserAdapter.notifyDataSetChanged();
				// With, say, 7 people chosen this scrolls to index 6, so the newest addition is on
				// screen.
				if (choosedData.size() > 5) { //超过5个，则默认显示出来最后一个
					choosedUseListView.scrollToPosition(choosedData.size() - 1);// 显示最后一个
				}
				// Repaints the fragment so the same contact's checkbox there matches the search
				// row.
				allContactFragment.justRefreshListViewUI();
			}
		});
		//输入框内容监听
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				LogUtil.i("", "FLAG------afterTextChanged=" + s);
				// Trims and strips single quotes before querying, e.g. " O'Neil " becomes "ONeil";
				// input that is only spaces or quotes counts as not searching.
				String keyWord = s.toString().trim().replaceAll("'", "");
				boolean isSearching = !StrUtils.isBlank(keyWord);
				if (isSearching) {
					searchListView.setVisibility(View.VISIBLE);
					searchDates = ContactDaoHelper.getSearchResult(keyWord);
					searchUserAdapter.setContactData(searchDates);
					searchUserAdapter.notifyDataSetChanged();
					// Shown first and then hidden again when the query returns null or no rows, so
					// an empty result leaves no blank list over the contacts.
					searchListView.setVisibility(searchDates != null && searchDates.size() > 0 ? View.VISIBLE : View.GONE);
				} else {
					searchListView.setVisibility(View.GONE);
				}
			}
		});
	}

	//目录模块有人的选中/删除
	@Override
	public void onRootContactChoose(Contact c, boolean hasChoosed) {
		// Merges the shared selection into the local map instead of replacing it, then drops c
		// when it was already chosen.
		choosedData.putAll(SaasSubOrgAdapter.getChoosedContactPKId());
		if (hasChoosed) { //已选中的人员被取消，从选中集合中移除
			choosedData.remove(c.getEmp_pk_id());
		}
		// 人员数量发生变化
		choosedUseListView.setVisibility(choosedData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
		choosedUserAdapter.setData(choosedData);
		choosedUserAdapter.notifyDataSetChanged();
		if (choosedData.size() > 5) { //超过5个，则默认显示出来最后一个
			choosedUseListView.scrollToPosition(choosedData.size() - 1);// 显示最后一个
		}
		// Repaints search rows so a contact picked from the directory is checked there too.
		searchUserAdapter.notifyDataSetChanged();
	}

	//选择列表中的人，删除操作
	@Override
	public void onClickMoveItemListener(Contact c, int position) {
		// Passing false goes to the same adapter call as a search row tick.
		SaasSubOrgAdapter.addChoosedContactPKId(c, false); // 适配器里，该人员已经删除了。
		choosedData=SaasSubOrgAdapter.getChoosedContactPKId();

		// 人员数量发生变化
		choosedUseListView.setVisibility(choosedData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
		choosedUserAdapter.setData(choosedData);
		choosedUserAdapter.notifyDataSetChanged();
		if (choosedData.size() > 5) { //超过5个，则默认显示出来最后一个
			choosedUseListView.scrollToPosition(choosedData.size() - 1);// 显示最后一个
		}

		//刷新联系人列表和搜索列表
		allContactFragment.justRefreshListViewUI();
		searchUserAdapter.notifyDataSetChanged();
	}
	//点击fab按钮
	@Override
	public void onRootFabButtonClick(String orgId, boolean isSearch) {
		// Re-reads the shared selection, since the fab action may have added or removed people in
		// bulk.
		choosedData=SaasSubOrgAdapter.getChoosedContactPKId();
		// 人员数量发生变化
		choosedUseListView.setVisibility(choosedData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
		choosedUserAdapter.setData(choosedData);
		choosedUserAdapter.notifyDataSetChanged();
		if (choosedData.size() > 5) { //超过5个，则默认显示出来最后一个
			choosedUseListView.scrollToPosition(choosedData.size() - 1);// 显示最后一个
		}
		searchUserAdapter.notifyDataSetChanged();

	}

	//所有联系人模块有人的选中/删除
	@Override
	public void onAllUserSomeOneClickChooseModel(Contact c, boolean hasChoosed) {
		// The fragment has already updated the shared selection, so this only re-reads it and
		// redraws.
		choosedData=SaasSubOrgAdapter.getChoosedContactPKId();
		// 人员数量发生变化
		choosedUseListView.setVisibility(choosedData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
		choosedUserAdapter.setData(choosedData);
		choosedUserAdapter.notifyDataSetChanged();
		if (choosedData.size() > 5) { //超过5个，则默认显示出来最后一个
			choosedUseListView.scrollToPosition(choosedData.size() - 1);// 显示最后一个
		}

		//刷新联系人列表和搜索列表
		allContactFragment.justRefreshListViewUI();
		searchUserAdapter.notifyDataSetChanged();



	}

	/**
	 * 点击确定，返回
	 */
	private void returnData() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		ArrayList<Contact> choosedDates = new ArrayList<Contact>();
		if (choosedData != null) {

			// More than 1000 people shows a toast and returns without finishing, so the user can
			// deselect; exactly 1000 is accepted.
			if(choosedData.size()>1000){
				Toast.makeText(MultiSelectOnlyActivity.this,"群组不能超过1000",Toast.LENGTH_SHORT).show();
				return;
			}
			choosedDates.addAll(choosedData.values());
			// Sent in selection order; when choosedData is null the result carries an empty bundle
			// with no "data" key.
			bundle.putSerializable("data", choosedDates);
		}
		intent.putExtras(bundle);
		// 设置返回码和返回信息
		this.setResult(RESULT_OK, intent);
		finish();
	}

}
