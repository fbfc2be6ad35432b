/*
 * Hosts the contacts screen: a toolbar, three tabs (contacts, groups, organization) paged by a
 * ViewPager, and a search overlay. Opening search from the toolbar hides the toolbar, and each
 * keystroke runs a local database search into a C2SubOrganizAdapter in non-choose mode, which
 * swaps the tab strip for the result list whenever there are results. Tapping a result hides the
 * keyboard and opens the contact detail activity by class name. initView builds everything in
 * order; the search list and its adapter come last, after the typing listener that uses them has
 * been registered.
 */
package creator.eamp.cc.contact.ui.contacts.c2version;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.fragment.BasicFragment;
import core.eamp.cc.base.ui.listener.OnClickItemListener;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.config.ContactConfig;
import creator.eamp.cc.contact.db.dbhelper.ContactDaoHelper;
import creator.eamp.cc.contact.db.dbhelper.LoginUserHelper;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.basic.views.searchview.SearchView;

import java.util.ArrayList;
import java.util.List;

public class ContactFragment extends BasicFragment {


    protected AllContactFragment allContactFragment;
    private TabLayout tabLayout;
    private View convertView;
    private ViewPager viewPager;
    private List<Fragment> list_fragment;                         //fragment集合
    private C2RootAdapter fAdapter;
    private MyGroupFragment myGroupFragment;
    private OrganizFragment organizFragment;

    private RecyclerView searchListView;
    private C2SubOrganizAdapter searchUserAdapter;
    private ArrayList<Contact> searchDates;

    protected Toolbar toolbar;                //头顶的ToolBar
    protected SearchView searchView;
    /**
     * Declared but not read anywhere in this class.
     */
    private final int REFRESH_CONTACT = 1000;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root layout params are not resolved
        // against the container.
        convertView = inflater.inflate(R.layout.c2_layout_contact_fragment, null);
        setImageToolbar(R.id.home_appbarLayout, R.drawable.appbar_head_bac, convertView);
        initView();
        return convertView;
    }

    private void initView() {
        LoginUserHelper.getLoginUser(DE.getUserId());
        toolbar = (Toolbar) convertView.findViewById(R.id.home_toolbar);
        toolbar.setTitle("通讯录");
        tabLayout = (TabLayout) convertView.findViewById(R.id.tab_home_layout);
        viewPager = (ViewPager) convertView.findViewById(R.id.viewpager_home);
        // The fragment list, tab titles and tabs are added in the same order, so tab n, title n
        // and page n match.
        list_fragment = new ArrayList<>();  //将要分页显示的View装入数组中

        allContactFragment = new AllContactFragment();
        myGroupFragment = new MyGroupFragment();
        organizFragment = new OrganizFragment();

        list_fragment.add(allContactFragment);
        list_fragment.add(myGroupFragment);
        list_fragment.add(organizFragment);

        ArrayList<String> stringList = new ArrayList<>();
        stringList.add("联系人");
        stringList.add("群组");
        stringList.add("组织");
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(stringList.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(stringList.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(stringList.get(2)));

        fAdapter = new C2RootAdapter(getChildFragmentManager(), list_fragment, stringList);

        // A limit of 5 is more than the three pages, so no page is ever destroyed when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(fAdapter);
        //将TabLayout和viewpager关联起来。
        tabLayout.setupWithViewPager(viewPager);

        searchView = (SearchView) convertView.findViewById(R.id.contacts_searchview);
        searchView.setSearchViewLisenters(new SearchView.SearchViewLisenters() {
            @Override
            public void onTyped(CharSequence charSequence, int i, int i1, int i2) {
                String s = charSequence.toString().trim();
                // Trimmed and with single quotes removed before it reaches the database search; an
                // input of only quotes or spaces counts as blank.
                s = s.replaceAll("'", "");

                if (!StrUtils.isBlank(s)) {
                    searchListView.setVisibility(View.VISIBLE);

                    searchDates = ContactDaoHelper.getSearchResult(s);
                    searchUserAdapter.setContactData(searchDates);
                    searchUserAdapter.notifyDataSetChanged();

                    // Results and tabs are mutually exclusive: with no matches the list hides and
                    // the tabs come back, so an empty search looks like no search.
                    searchListView.setVisibility(searchDates == null || searchDates.size() <= 0 ? View.GONE : View.VISIBLE);
                    tabLayout.setVisibility(searchDates == null || searchDates.size() <= 0 ? View.VISIBLE : View.GONE);
                } else {
                    searchListView.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStartView() {
                // The toolbar becomes INVISIBLE rather than GONE, so it keeps its space and the
                // layout does not shift while searching.
                toolbar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onEdtFocusChange(View view, boolean b) {

            }

            @Override
            public void onCloseView() {
                toolbar.setVisibility(View.VISIBLE);
            }
        });
        initToobarMenu();
        initSearchView();
    }

    /**
     * Reuses the menu's action_complete item as the search button by overwriting its title and
     * icon.
     */
    protected void initToobarMenu() {
        // Inflate a menu to be displayed in the toolbar
        toolbar.inflateMenu(R.menu.contact_toolbar_menu);

        MenuItem searchMenu = toolbar.getMenu().findItem(R.id.action_complete);

        searchMenu.setTitle(R.string.contact_search);
        searchMenu.setIcon(R.drawable.ic_search_24dp);

        //Set an OnMenuItemClickListener to handle menu item clicks
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.action_complete) {
                    searchView.show();
                    searchView.requestFocus();
                }
                // Returning false reports the click as unhandled even after the search view has
                // been opened.
                return false;
            }
        });
    }

    private void initSearchView() {
        searchListView = (RecyclerView) convertView.findViewById(R.id.search_table_list);
        searchListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Choose mode is off, so result rows never show checkboxes or consult the shared selection
        // maps.
        searchUserAdapter = new C2SubOrganizAdapter();
        searchUserAdapter.setChooseMode(false);
        // searchDates is still null here, so the list starts with zero rows until the first search
        // fills it.
        searchUserAdapter.setBind(getContext(), searchDates);
        searchListView.setAdapter(searchUserAdapter);
        searchUserAdapter.notifyDataSetChanged();


        searchUserAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItemListener(View view, int position, boolean statu) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Uses the same searchDates list the adapter was last given, so position maps
                // straight to the tapped row.
                Contact c = searchDates.get(position);
                if (c != null) {
                    //跳转  查看联系人
                    Intent intent = new Intent();
                    intent.setClassName(getContext(), ContactConfig.ContactDetialActivity);
                    // The detail screen receives emp_id under "userId", not emp_pk_id, which the
                    // adapter's selection maps use as the key.
                    intent.putExtra("userId", c.getEmp_id());
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Adds nothing beyond the base class lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

}
