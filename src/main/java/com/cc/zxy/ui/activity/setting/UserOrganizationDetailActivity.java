/*
 * Shows a titled list of organization entries passed in through the intent's serializable "extra"
 * map. Its "name" value becomes the toolbar title, and its "listContent" list fills a RecyclerView
 * of single-line text rows. initView must run before initData, because it reads extra and builds
 * the adapter that initData fills. When extra is missing the screen closes and initData returns
 * early, and a listContent that is not a list shows the empty-state text instead.
 */
package com.cc.zxy.ui.activity.setting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.ui.adapter.BaseRecyclerAdapter;
import core.eamp.cc.base.ui.adapter.BaseViewHolder;
import core.eamp.cc.base.ui.basic.NewBaseActivity;
import core.eamp.cc.base.utils.StrUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserOrganizationDetailActivity extends NewBaseActivity {
    private List dataList = new ArrayList<>();
    private HashMap<String, Object> extra;
    private BaseRecyclerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_organization_detail);

        initView();
        initData();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_set);

        // This is an unchecked cast; the result is null when no "extra" was put on the intent.
        extra = (HashMap<String, Object>) getIntent().getSerializableExtra("extra");
        if (extra == null) {
            // Returning here leaves mAdapter unset, which is why initData checks extra before
            // touching the adapter.
            finish();
            return;
        }

        toolbar.setTitle(StrUtils.o2s(extra.get("name")));
        toolbar.setNavigationIcon(core.eamp.cc.db.R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.setting_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseRecyclerAdapter<String>(this, dataList, R.layout.recyclerview_item_user_orgs) {
            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = BaseViewHolder.createViewHolder(mContext, parent, mItemLayoutId);
                ((EditText) holder.getView(R.id.my_department)).setSingleLine(true);
                ((EditText) holder.getView(R.id.my_department)).setCursorVisible(false);
                return holder;
            }

            @Override
            public void convert(BaseViewHolder holder, String item) {
                holder.setText(R.id.my_department, item);
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        if (extra == null)
            return;
        if (extra.get("listContent") instanceof List) {
            // dataList is replaced by the map's own list and handed to the adapter through
            // setList; convert then binds each element as a String into my_department.
            dataList = (List) extra.get("listContent");
            mAdapter.setList(dataList);
            mAdapter.notifyDataSetChanged();
        } else {
            // This branch also runs when "listContent" is absent, since null is never an instance
            // of List.
            findViewById(R.id.no_data_text).setVisibility(View.VISIBLE);
        }
    }
}
