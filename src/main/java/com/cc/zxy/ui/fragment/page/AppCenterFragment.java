/*
 * Shows the user's followed apps in two vertical lists backed by an activity-scoped
 * AppCenterViewModel, with search, pull-to-refresh, unfollow and drag sorting on the second list.
 * onCreateView wires the views and click handlers, creates both adapters, subscribes to the view
 * model, then triggers the first load. The view model pushes lists, empty state and loading state
 * back through LiveData observers; the fragment itself only sends requests: fetch, query by key,
 * unfollow and store the sorted order.
 */
package com.cc.zxy.ui.fragment.page;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cc.zxy.listener.OnClickAvoidForceListener;
import com.cc.zxy.listener.RvItemClickListener;
import com.cc.zxy.ui.activity.work.AllAppActivity;
import com.cc.zxy.ui.activity.work.CityChooseActivity;
import com.cc.zxy.ui.adapter.AppDragSortAdapterNew;
import com.cc.zxy.ui.adapter.ItemDragCallback;
import com.cc.zxy.viewmodel.AppCenterViewModel;
import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.ui.fragment.BasicFragment;

import creator.eamp.cc.contact.db.entity.PublicAccount;

import java.util.List;

/**
 * 作用：应用中心
 */
public class AppCenterFragment extends BasicFragment {

    /**
     * Static, so it outlives any one fragment instance; cleared each time fetchPublicAccountList
     * runs.
     */
    public static boolean isNeedUpdate;
    private View addView;
    private View completeView;
    private View chosseCityView;
    private View attentionView;
    private RecyclerView lvzhiRecycleView;
    private RecyclerView officeRecycleView;
    private SwipeRefreshLayout swipeRefreshLayout;
    public AppDragSortAdapterNew appLvzhiRvAdapter;
    public AppDragSortAdapterNew appOfficeRvAdapter;
    private EditText searchEditView;
    private TextView text_cancel;
    private View emptyView;
    private AppCenterViewModel appCenterViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_work_center, container, false);

        //添加按钮
        addView = view.findViewById(R.id.iv_add);
        //完成按钮
        completeView = view.findViewById(R.id.complete_btn);
        //城市选择按钮
        chosseCityView = view.findViewById(R.id.city_choose);
        //关注公众号按钮
        attentionView = view.findViewById(R.id.attent_pub);
        lvzhiRecycleView = (RecyclerView) view.findViewById(R.id.rv_all_lvzhi);
        officeRecycleView = (RecyclerView) view.findViewById(R.id.rv_all_office);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.main_app_swipe);
        // The empty view and the search box use resource IDs from the IM module, so this layout
        // has to contain views with those IDs.
        emptyView = view.findViewById(creator.eamp.cc.im.R.id.no_data_view);
        searchEditView = (EditText) view.findViewById(creator.eamp.cc.im.R.id.et_search);
        text_cancel = (TextView) view.findViewById(R.id.text_cancel);

        //点击添加
        addView.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                Intent intent = new Intent(getContext(), AllAppActivity.class);
                startActivity(intent);
            }
        });

        //点击完成编辑
        completeView.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // Leaving edit mode: both adapters stop editing and redraw, pull-to-refresh is
                // switched back on, and only then is the current order handed to the view model to
                // store.
                addView.setVisibility(View.VISIBLE);
                completeView.setVisibility(View.GONE);
                //设置adapter不可编辑
                appLvzhiRvAdapter.setEdit(false);
                appOfficeRvAdapter.setEdit(false);

                appLvzhiRvAdapter.notifyDataSetChanged();
                appOfficeRvAdapter.notifyDataSetChanged();
                //开启下拉刷新
                swipeRefreshLayout.setEnabled(true);
                //将排序后的list存储
                appCenterViewModel.storeSortAppList();
            }
        });


        //跳转到城市选择
        chosseCityView.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                Intent intent = new Intent(getContext(), CityChooseActivity.class);
                startActivity(intent);
            }
        });


        //跳转到关注公众号
        attentionView.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // Opens the same AllAppActivity as the add button.
                Intent intent = new Intent(getContext(), AllAppActivity.class);
                startActivity(intent);
            }
        });

        //点击取消查询列表
        text_cancel.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // Clearing the text fires afterTextChanged, which queries with an empty key and
                // resets the search results.
                searchEditView.setText("");
                // Dropping focusability clears the current focus, and re-allowing touch focus lets
                // the next tap focus the box again and show the cancel button.
                searchEditView.setFocusable(false);
                searchEditView.setFocusableInTouchMode(true);
                text_cancel.setVisibility(View.GONE);
                hideKeyboard(v.getWindowToken());
            }
        });


        lvzhiRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        officeRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Both lists use the same "my" adapter mode.
        appLvzhiRvAdapter = new AppDragSortAdapterNew(getContext(), "my");
        appOfficeRvAdapter = new AppDragSortAdapterNew(getContext(), "my");
        lvzhiRecycleView.setAdapter(appLvzhiRvAdapter);
        officeRecycleView.setAdapter(appOfficeRvAdapter);

        //删除对应的应用
        appLvzhiRvAdapter.setItemDelListener(new RvItemClickListener() {
            @Override
            public void clickItem(PublicAccount publicAccount, int position) {
                // Unfollows by app code only; the adapter is not edited here, and the row
                // disappears when the view model posts a new list.
                appCenterViewModel.disFollowApp(publicAccount.getAppCode());
            }
        });

        appOfficeRvAdapter.setItemDelListener(new RvItemClickListener() {
            @Override
            public void clickItem(PublicAccount publicAccount, int position) {
                appCenterViewModel.disFollowApp(publicAccount.getAppCode());
            }
        });

        //初始化swipe
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(),
                core.eamp.cc.db.R.color.colorPrimaryEdit));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchPublicAccountList();
            }
        });

        // The view model must exist before initDragerLayout and the fetch below, since both reach
        // appCenterViewModel; with the order swapped the first fetch would dereference null.
        initViewModel();
        initDragerLayout();
        //获取列表
        fetchPublicAccountList();

        return view;
    }

    private void initDragerLayout() {

        //查询相应的绑定的应用
        searchEditView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit runs a query with the trimmed text, including an empty string after
                // the box is cleared.
                appCenterViewModel.queryFollowAppByKey(s.toString().trim());
            }
        });
        //获取焦点
        searchEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The cancel button is shown on gaining focus and hidden only by its own click
                // handler.
                if (hasFocus) {
                    text_cancel.setVisibility(View.VISIBLE);
                }
            }
        });
        searchEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    appCenterViewModel.queryFollowAppByKey(searchEditView.getText().toString().trim());
                }
                // Returning false leaves the event unconsumed, so the default editor action
                // handling still runs after the search query.
                return false;
            }
        });
        //处理拖动排序
        ItemDragCallback itemDragCallback = new ItemDragCallback(appOfficeRvAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragCallback);
        itemTouchHelper.attachToRecyclerView(officeRecycleView);
    }

    private void initViewModel() {

        // Scoped to the host activity, so the same view model instance is shared with other
        // fragments of that activity and survives this fragment's view being rebuilt.
        appCenterViewModel = ViewModelProviders.of(getActivity()).get(AppCenterViewModel.class);

        // Observers are tied to the fragment, which outlives its view; removing earlier ones first
        // keeps a recreated view from registering a second observer that would update the adapter
        // twice.
        appCenterViewModel.getLvzhiListLiveDate().removeObservers(this);
        appCenterViewModel.getLvzhiListLiveDate().observe(this, new Observer<List<PublicAccount>>() {
            @Override
            public void onChanged(List<PublicAccount> publicAccounts) {
                if (publicAccounts != null) {
                    // Drops only the first entry whose appCode is "portal_app_old", changing the
                    // list the view model delivered; for example [a, portal_app_old, b] becomes
                    // [a, b].
                    for (int i = 0; i < publicAccounts.size(); i++) {
                        if ("portal_app_old".equals(publicAccounts.get(i).appCode)) {
                            publicAccounts.remove(i);
                            break;
                        }
                    }
                    appLvzhiRvAdapter.setDataList(publicAccounts);
                    appLvzhiRvAdapter.notifyDataSetChanged();
                }
            }
        });

        appCenterViewModel.getOAListLiveDate().removeObservers(this);
        appCenterViewModel.getOAListLiveDate().observe(this, new Observer<List<PublicAccount>>() {
            @Override
            public void onChanged(List<PublicAccount> publicAccounts) {
                if (publicAccounts != null) {
                    for (int i = 0; i < publicAccounts.size(); i++) {
                        if ("portal_app_old".equals(publicAccounts.get(i).appCode)) {
                            publicAccounts.remove(i);
                            break;
                        }
                    }
                    appOfficeRvAdapter.setDataList(publicAccounts);
                    appOfficeRvAdapter.notifyDataSetChanged();
                }
            }
        });

        appCenterViewModel.getShowEmptyView().removeObservers(this);
        appCenterViewModel.getShowEmptyView().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean showEmptyView) {
                emptyView.setVisibility(showEmptyView ? View.VISIBLE : View.GONE);
            }
        });
        appCenterViewModel.getShowLoadingView().removeObservers(this);
        appCenterViewModel.getShowLoadingView().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The loading flag from the view model drives the refresh spinner, including the
                // one shown after a pull.
                swipeRefreshLayout.setRefreshing(aBoolean);
            }
        });

    }


    /**
     * Asks the view model to reload the followed apps; results arrive through the observers, and
     * isNeedUpdate is cleared right away rather than when data returns.
     */
    public void fetchPublicAccountList() {
        appCenterViewModel.fetchFollowAppList();
        isNeedUpdate = false;
    }


    /**
     * 隐藏键盘
     **/
    private void hideKeyboard(IBinder iBinder) {
        // A null window token is skipped; HIDE_NOT_ALWAYS leaves the keyboard up if it was forced
        // open.
        if (iBinder != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }


}
