/*
 * Hosts the contacts screen: a toolbar, a three-tab ViewPager holding AllContactFragment,
 * MyGroupFragment and OrganizFragment, and a search overlay. initView builds the tabs, wires the
 * SearchView callbacks and then calls initToobarMenu and initSearchView. The toolbar's search item
 * opens the SearchView, and each typed change queries ContactDaoHelper and swaps the tabs for a
 * result list while there are hits. Tapping a result hides the keyboard and opens the contact
 * detail screen.
 */
package creator.eamp.cc.contact.ui.contacts.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import creator.eamp.cc.contact.ui.contacts.adapter.C2RootAdapter;
import creator.eamp.cc.contact.ui.contacts.adapter.C2SubOrganizAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContactFragment extends BasicFragment {
    protected Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment>  list_fragment;
    protected AllContactFragment allContactFragment;
    private OrganizFragment organizFragment;
    private MyGroupFragment myGroupFragment;
    private C2RootAdapter fAdapter;
    private View view;//根view
    protected SearchView searchView;
    private RecyclerView searchListView;
    private ArrayList<Contact> searchDates;
    private C2SubOrganizAdapter searchUserAdapter;
    private final int REFRESH_CONTACT=1000;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.c2_layout_contact_fragment,null);
        setImageToolbar(R.id.home_appbarLayout,R.drawable.appbar_head_bac,view);
        initView();
        return view;
    }

    private void initView() {
        LoginUserHelper.getLoginUser(DE.getUserId());
        toolbar = (Toolbar) view.findViewById(R.id.home_toolbar);
        toolbar.setTitle("通讯录");
        tabLayout = (TabLayout) view.findViewById(R.id.tab_home_layout);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_home);
        list_fragment = new ArrayList<>();
        allContactFragment = new AllContactFragment();
        myGroupFragment = new MyGroupFragment();
        list_fragment.add(allContactFragment);
        list_fragment.add(myGroupFragment);
        // list_fragment and list_title are filled in the same order so each title lines up with
        // its page.
        list_fragment.add(organizFragment = new OrganizFragment());
        ArrayList<String> list_title = new ArrayList<>();
        list_title.add("联系人");
        list_title.add("群组");
        list_title.add("组织");
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(list_title.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(list_title.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(list_title.get(2)));
        fAdapter = new C2RootAdapter(getChildFragmentManager(), list_fragment, list_title);
        // A limit of 5 is above the three pages, so every page fragment stays alive while
        // switching tabs and keeps its loaded list.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(fAdapter);
        // setupWithViewPager repopulates the tabs from the pager adapter, so the tabs added by
        // hand above are replaced.
        tabLayout.setupWithViewPager(viewPager);
        searchView = (SearchView) view.findViewById(R.id.contacts_searchview);
        searchView.setSearchViewLisenters(new SearchView.SearchViewLisenters() {
            @Override
            public void onTyped(CharSequence text, int start, int before, int count) {
                // Trims the text and strips single quotes, e.g. " o'neil " becomes "oneil"; a
                // blank result skips the query entirely.
                String searchText = text.toString().trim().replaceAll("'","");
                if(!StrUtils.isBlank(searchText)){
                    searchListView.setVisibility(View.VISIBLE);
                    // The results replace searchDates, which the result click handler indexes by
                    // position.
                    searchDates = ContactDaoHelper.getSearchResult(searchText);
                    searchUserAdapter.setContactData(searchDates);
                    searchUserAdapter.notifyDataSetChanged();
                    // With hits the result list covers the screen and the tabs are hidden; with no
                    // hits the list is hidden and the tabs come back, overriding the VISIBLE set
                    // just before the query.
                    searchListView.setVisibility(searchDates!=null&&searchDates.size()>0?View.VISIBLE:View.GONE);
                    tabLayout.setVisibility(searchDates!=null&&searchDates.size()>0?View.GONE:View.VISIBLE);
                }else{
                    searchListView.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onStartView() {
                // INVISIBLE rather than GONE keeps the toolbar's space in the layout while the
                // search view is open.
                toolbar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onCloseView() {
                toolbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onEdtFocusChange(View v, boolean hasFocus) {

            }
        });
        initToobarMenu();
        initSearchView();
    }


    //初始化菜单
    protected  void initToobarMenu(){
        // Reuses the action_complete menu item as the search entry by giving it the search title
        // and icon.
        toolbar.inflateMenu(R.menu.contact_toolbar_menu);
        toolbar.getMenu().findItem(R.id.action_complete).setTitle(R.string.contact_search);
        toolbar.getMenu().findItem(R.id.action_complete).setIcon(R.drawable.ic_search_24dp);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId()==R.id.action_complete){
                    searchView.show();
                    searchView.requestFocus();
                }
                // Returns false, so the click is not reported as handled even after the search
                // view opens.
                return false;
            }
        });
    }

    /**
     * Must run in initView before any typing, because the search callback writes to searchListView
     * and searchUserAdapter.
     */
    private void initSearchView() {
        searchListView = (RecyclerView) view.findViewById(R.id.search_table_list);
        searchListView.setLayoutManager(new LinearLayoutManager(getContext()));
        searchUserAdapter = new C2SubOrganizAdapter();
        searchUserAdapter.setChooseMode(false);
        // searchDates is still null here; the adapter gets real data through setContactData on the
        // first non-blank search.
        searchUserAdapter.setBind(getContext(),searchDates);
        searchListView.setAdapter(searchUserAdapter);
        searchUserAdapter.notifyDataSetChanged();
        searchUserAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItemListener(View view, int position, boolean isDoubleClick) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                // The position indexes the latest result set, the same list last given to the
                // adapter.
                Contact contact = searchDates.get(position);
                if(contact==null)return;
                Intent intent = new Intent();
                intent.setClassName(getContext(),ContactConfig.ContactDetialActivity);
                intent.putExtra("userId",contact.getEmp_id());
                startActivity(intent);
            }
        });
    }


    /**
     * Adds nothing beyond the base class behaviour.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
