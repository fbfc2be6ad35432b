/*
 * Shows followed and unfollowed apps in two four-column grids, each fed by LiveData from
 * AllAppViewModel. The edit text view and a long press on any item switch both adapters into edit
 * mode together. In that mode, an item's button in the follow grid unfollows and one in the other
 * grid follows, each through a network call on the view model. The view model then publishes new
 * lists, which replace the adapters' data. A loading flag calls showProgress or closeProgress.
 */
package com.cc.zxy.ui.activity.work;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.cc.zxy.listener.RvItemClickListener;
import com.cc.zxy.listener.RvItemLongClickListener;
import com.cc.zxy.ui.adapter.AppAllRvAdapter;
import com.cc.zxy.viewmodel.AllAppViewModel;
import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.ui.basic.BaseActivity;
import creator.eamp.cc.contact.db.entity.PublicAccount;

import java.util.List;

/**
 * 全部应用：上面是已关注的应用，下面是其余应用。点“编辑”或长按应用进入编辑状态，
 * 点应用角上的按钮关注或取消关注。
 */
public class AllAppActivity extends BaseActivity {

    private AllAppViewModel viewModel;
    private AppAllRvAdapter followAdapter;
    private AppAllRvAdapter allAdapter;
    private TextView tvEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app1_activity_all_app);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("全部应用");
        toolbar.setNavigationIcon(R.drawable.icon_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvEdit = findViewById(R.id.app1_tv_edit);
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The follow adapter's flag stands for the shared edit state. setEdit keeps both
                // adapters equal, so reading either one is enough.
                setEdit(!followAdapter.isEdit());
            }
        });

        followAdapter = new AppAllRvAdapter(this, AppAllRvAdapter.ADAPTER_TYPE_FOLLOW);
        allAdapter = new AppAllRvAdapter(this, AppAllRvAdapter.ADAPTER_TYPE_ALL);
        initList(findViewById(R.id.app1_rv_follow), followAdapter);
        initList(findViewById(R.id.app1_rv_all), allAdapter);
        RvItemLongClickListener longClickListener = new RvItemLongClickListener() {
            @Override
            public void itemLongClick(View v, int position) {
                // A long press only enters edit mode. Leaving it takes a tap on the edit text
                // view.
                setEdit(true);
            }
        };
        followAdapter.setLongClickListener(longClickListener);
        allAdapter.setLongClickListener(longClickListener);
        followAdapter.setItemDelListener(new RvItemClickListener() {
            @Override
            public void clickItem(PublicAccount account, int position) {
                // viewModel is assigned later in onCreate. Item clicks can only arrive after
                // onCreate returns, by which time it is set.
                viewModel.netDisFollowApp(account);
            }
        });
        allAdapter.setItemDelListener(new RvItemClickListener() {
            @Override
            public void clickItem(PublicAccount account, int position) {
                viewModel.netFollowApp(account);
            }
        });

        // Created after the adapters because its observers write into them.
        viewModel = ViewModelProviders.of(this).get(AllAppViewModel.class);
        viewModel.getFollowListLiveDate().observe(this, new Observer<List<PublicAccount>>() {
            @Override
            public void onChanged(@Nullable List<PublicAccount> list) {
                followAdapter.setDataList(list);
                // The whole list is rebound on every update.
                followAdapter.notifyDataSetChanged();
            }
        });
        viewModel.getUnFollowListLiveDate().observe(this, new Observer<List<PublicAccount>>() {
            @Override
            public void onChanged(@Nullable List<PublicAccount> list) {
                allAdapter.setDataList(list);
                allAdapter.notifyDataSetChanged();
            }
        });
        viewModel.getShowLoadingView().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean show) {
                // A null value is treated as hide.
                if (show != null && show) {
                    showProgress();
                } else {
                    closeProgress();
                }
            }
        });
        // Called after the observers are registered, so the results land in the adapters.
        viewModel.fetchAllAppList();
    }

    private void initList(RecyclerView recyclerView, AppAllRvAdapter adapter) {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // Keeps the grid out of nested scrolling with its parent layout.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    private void setEdit(boolean edit) {
        followAdapter.setEdit(edit);
        allAdapter.setEdit(edit);
        // The label shows what the next tap will do.
        tvEdit.setText(edit ? "完成" : "编辑");
        // Both adapters are redrawn so that their item buttons appear or disappear.
        followAdapter.notifyDataSetChanged();
        allAdapter.notifyDataSetChanged();
    }
}
