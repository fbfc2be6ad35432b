/*
 * Lists the level-2 areas under PROVINCE_CODE and loads level-3 areas on demand when a row is
 * expanded. Both arrive through CityChooseModel LiveData. The city list replaces the adapter's
 * rows, and the sub-area map is handed to the adapter, which is checked by each city's areaCode2
 * before another fetch is made.
 */
package com.cc.zxy.ui.activity.work;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.cc.zxy.listener.CityItemClickListener;
import com.cc.zxy.ui.adapter.CityChooseAdapter;
import com.cc.zxy.viewmodel.CityChooseModel;
import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.StrUtils;

import java.util.List;
import java.util.Map;

/**
 * 市州选择：列出本省的市州（第 2 级），展开一个市州时再取它的区县（第 3 级），
 * 点区县进入该地的门户。
 */
public class CityChooseActivity extends BaseActivity {

    /**
     * 省级行政区划代码（湖南省）
     */
    private static final String PROVINCE_CODE = "430000";

    private CityChooseModel viewModel;
    private CityChooseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app1_activity_city_choose);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("选择地区");
        toolbar.setNavigationIcon(R.drawable.icon_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.app1_rv_city);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CityChooseAdapter(this);
        adapter.setItemOpenListener(new CityItemClickListener() {
            @Override
            public void clickItem(Map city, boolean selected) {
                String areaCode2 = StrUtils.o2s(city.get("areaCode2"));
                // 展开时还没取过区县的才去取
                if (selected && (adapter.getSubAreaMap() == null || adapter.getSubAreaMap().get(areaCode2) == null)) {
                    // Skipping a fetch depends on the adapter's current map. Because each response
                    // replaces the whole map, a city whose entry is missing from it is fetched
                    // again on its next expand.
                    viewModel.fetchCityAddress("3", areaCode2, true);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Created after the adapter and its listener, which only runs on a user tap, after
        // onCreate has finished.
        viewModel = ViewModelProviders.of(this).get(CityChooseModel.class);
        viewModel.getCityAddressListLiveDate().observe(this, new Observer<List<Map<String, Object>>>() {
            @Override
            public void onChanged(@Nullable List<Map<String, Object>> list) {
                adapter.setMapList(list);
                adapter.notifyDataSetChanged();
            }
        });
        viewModel.getAreaAddressListLiveDate().observe(this, new Observer<Map<String, Object>>() {
            @Override
            public void onChanged(@Nullable Map<String, Object> subMap) {
                // The whole map is replaced, and every row is redrawn, including the one just
                // expanded.
                adapter.setSubAreaMap(subMap);
                adapter.notifyDataSetChanged();
            }
        });
        // Only level 2 is loaded up front. Level 3 is fetched per city from the listener.
        viewModel.fetchCityAddress("2", PROVINCE_CODE);
    }
}
