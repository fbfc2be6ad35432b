/*
 * Grid of the sub-areas under one city, shown inside the city list's child row. setDataList copies
 * the given entries into the adapter's own list and puts a generated "市本级" entry in front of them.
 * That entry carries the city's areaName2. A tap opens the "portal_app_old" public account at
 * "/portal/home/" followed by an area name, and the generated entry uses the city name instead.
 */
package com.cc.zxy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cc.zxy.listener.OnClickAvoidForceListener;
import com.cc.zxy.ui.utils.PubJumpUtils;
import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.utils.StrUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最终选择乡镇村
 */
public class CityChooseSubAdapter extends RecyclerView.Adapter<CityChooseSubAdapter.ViewHolder> {
    private Context context;

    private List<Map> dataList;

    public CityChooseSubAdapter(Context context) {
        this.context = context;
    }

    public List<Map> getDataList() {
        return dataList;
    }

    public void setDataList(List<Map> dataList) {
        // The internal list is created once and then cleared and refilled. Because entries are
        // copied, later changes to the caller's list are not shown.
        if(this.dataList == null){
            this.dataList = new ArrayList<>();
        }
        this.dataList.clear();
        // Null or empty input leaves the grid empty with no generated entry. Input [A, B] becomes
        // [市本级, A, B], where the first entry takes areaName2 from A.
        if(dataList!=null && dataList.size()>0){
            this.dataList.addAll(dataList);
            //添加一个市本级
            Map map = new HashMap();
            map.put("areaName3","市本级");
            map.put("areaName2",dataList.get(0).get("areaName2"));
            this.dataList.add(0,map);
        }
    }

    @Override
    public CityChooseSubAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_group_sub_area,parent,false));
    }

    @Override
    public void onBindViewHolder(CityChooseSubAdapter.ViewHolder holder, int position) {
        final Map temp = dataList.get(position);
        holder.tvName.setText(StrUtils.o2s(temp.get("areaName3")));
        //跳转到企信
        holder.tvName.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {

                // The generated entry is recognised by its label. For a city named X it opens
                // "/portal/home/X", while a normal entry uses its own areaName3.
                if("市本级".equals(StrUtils.o2s(temp.get("areaName3")))){
                    PubJumpUtils.jumpToPublicAccount(context,"portal_app_old","/portal/home/"+StrUtils.o2s(temp.get("areaName2")));
                }else{
                    PubJumpUtils.jumpToPublicAccount(context,"portal_app_old","/portal/home/"+StrUtils.o2s(temp.get("areaName3")));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty grid.
        return dataList == null? 0:dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_area_name);
        }
    }
}
