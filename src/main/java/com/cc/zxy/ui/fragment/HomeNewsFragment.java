/*
 * Shows a vertical list of news items taken from the fragment arguments under the key "data", and
 * opens a tapped item's detail URL and title in a web activity. onCreateView inflates the layout
 * and sets the layout manager once, while onResume builds a fresh adapter from the arguments each
 * time the fragment resumes.
 */
package com.cc.zxy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cc.zxy.bean.HomeNewsBean;
import com.cc.zxy.ui.activity.webview.EampWebActivity;
import com.cc.zxy.ui.adapter.HomePageNewsAdapter;
import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.ui.fragment.BasicFragment;

import java.util.List;

public class HomeNewsFragment extends BasicFragment {

    private RecyclerView recyclerView;
    private List<HomeNewsBean.DataBean> dataList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_home_news, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setDataList();
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_fg_news);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);


    }


    /**
     * With no arguments nothing is set and the list stays empty; the serializable under "data" is
     * cast unchecked. It relies on recyclerView already set by initViews.
     */
    public void setDataList() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            dataList = (List<HomeNewsBean.DataBean>) bundle.getSerializable("data");
            HomePageNewsAdapter adapter = new HomePageNewsAdapter(getActivity(), dataList);
            recyclerView.setAdapter(adapter);
            adapter.setItemClickListener(new HomePageNewsAdapter.ItemClickListener() {
                @Override
                public void itemClick(int position) {
                    // position indexes the same dataList passed to the adapter in this call, so
                    // item i of the list maps to row i.
                    Intent intentToWeb = new Intent(getActivity(), EampWebActivity.class);
                    intentToWeb.putExtra("url", dataList.get(position).getDetailUrl());
                    intentToWeb.putExtra("title", dataList.get(position).getTitle());
                    startActivity(intentToWeb);
                }
            });
        }
    }

}
