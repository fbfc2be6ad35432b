/*
 * Two-level list on ExpandableAdapter. Each group row is a city from mapList, labelled by
 * "areaName2", and each group has exactly one child row. That child holds a nested four-column
 * grid of the city's sub-areas, looked up in subAreaMap by the group's "areaCode2". Tapping the
 * row or its arrow reports the city and its new expanded state to itemOpenListener, then expands
 * or collapses the group and swaps the arrow icon. The child reads subAreaMap only when it is
 * bound, so sub-areas must be stored before the group expands or is rebound.
 */
package com.cc.zxy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cc.zxy.listener.CityItemClickListener;
import com.velvavo.eamp.ccppp.R;
import com.wanjian.view.ExpandableAdapter;

import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.utils.LogUtil;
import core.eamp.cc.base.utils.StrUtils;

import java.util.List;
import java.util.Map;

/**
 * 城市选择adapter
 */
public class CityChooseAdapter extends ExpandableAdapter<CityChooseAdapter.GroupVH, CityChooseAdapter.ChildVH> {

    private Context mContext;
    private List<Map<String, Object>> mapList;
    /**
     * Keyed by a city's areaCode2 string. Each value must be a List of sub-area Maps for the cast
     * in onBindChildViewHolder to work.
     */
    private Map<String, Object> subAreaMap;//子区域

    /**
     * Called without a null check in both group click handlers, so it must be set before any group
     * is tapped.
     */
    private CityItemClickListener itemOpenListener;

    public CityChooseAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setItemOpenListener(CityItemClickListener itemOpenListener) {
        this.itemOpenListener = itemOpenListener;
    }

    public List<Map<String, Object>> getMapList() {
        return mapList;
    }

    public void setMapList(List<Map<String, Object>> mapList) {
        this.mapList = mapList;
    }

    public Map<String, Object> getSubAreaMap() {
        return subAreaMap;
    }

    public void setSubAreaMap(Map<String, Object> subAreaMap) {
        this.subAreaMap = subAreaMap;
    }

    @Override
    public int getGroupCount() {
        // A null mapList shows no groups.
        return mapList != null ? mapList.size() : 0;
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        return 1;
    }

    @Override
    public GroupVH onCreateGroupViewHolder(ViewGroup parent, int groupViewType) {
        LogUtil.d(TAG, ">>> onCreateGroupViewHolder: " + groupViewType);
        Context context = parent.getContext();
        return new GroupVH(LayoutInflater.from(context).inflate(R.layout.item_group_city, parent, false));
    }

    @Override
    public void onBindGroupViewHolder(final GroupVH holder, final int groupPosition) {//groupPosition 下标从0开始
        LogUtil.d(TAG, "onBindGroupViewHolder: " + groupPosition + " " + holder);
        final Map map = mapList.get(groupPosition);
        // Attached only to the arrow, which is why the clicked view can be cast to ImageView.
        View.OnClickListener iconClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told the state the group is about to take: false when collapsing
                // and true when expanding. It is called before the group changes.
                if (isExpanded(groupPosition)) {
                    itemOpenListener.clickItem(map,false);
                    collapseGroup(groupPosition);
                    ((ImageView) v).setImageResource(R.drawable.sxjt);
                } else {
                    itemOpenListener.clickItem(map,true);
                    expandGroup(groupPosition);
                    ((ImageView) v).setImageResource(R.drawable.sxjt_xz);
                }
            }
        };
        int grpItemViewType = getGroupItemViewType(groupPosition);
        // Same toggle for the whole row, but it updates the holder's arrow directly because the
        // clicked view here is the layout, not the image.
        holder.rlayout_city.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                if (isExpanded(groupPosition)) {
                    itemOpenListener.clickItem(map,false);
                    collapseGroup(groupPosition);
                    holder.arrorImage.setImageResource(R.drawable.sxjt);
                } else {
                    itemOpenListener.clickItem(map,true);
                    expandGroup(groupPosition);
                    holder.arrorImage.setImageResource(R.drawable.sxjt_xz);
                }
            }
        });

        holder.arrorImage.setOnClickListener(iconClickListener);
        // Holders are recycled across groups, so the arrow is reset from the real expanded state
        // on every bind.
        holder.arrorImage.setImageResource(isExpanded(groupPosition) ? R.drawable.sxjt_xz : R.drawable.sxjt);
        // StrUtils.o2s converts the raw map value to text for display.
        holder.tvName.setText(StrUtils.o2s(map.get("areaName2")));
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Always one child, whose content is the whole sub-area grid.
        return 1;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return 1;
    }

    @Override
    public ChildVH onCreateChildViewHolder(ViewGroup parent, int childViewType) {
        Context context = parent.getContext();
        return new ChildVH(LayoutInflater.from(context).inflate(R.layout.item_group_area, parent, false));
    }

    @Override
    public void onBindChildViewHolder(ChildVH holder, final int groupPosition, final int childPosition) {
        int chdItemViewType = getChildItemViewType(groupPosition, childPosition);
        // Disabling nested scrolling keeps the inner grid from scrolling on its own inside the
        // outer list.
        holder.listArea.setNestedScrollingEnabled(false);
        holder.listArea.setHasFixedSize(true);
        // 设置布局管理器
        holder.listArea.setLayoutManager(new GridLayoutManager(mContext, 4));
        // 设置适配器
        CityChooseSubAdapter subAdapter = new CityChooseSubAdapter(mContext);
        holder.listArea.setAdapter(subAdapter);

        Map groupItem = mapList.get(groupPosition);
        String areaCode2 = StrUtils.o2s(groupItem.get("areaCode2"));

        // A missing map or a missing entry for this areaCode2 clears the grid, because the
        // sub-adapter turns null into an empty list.
        if(subAreaMap == null || subAreaMap.get(areaCode2)==null){
            subAdapter.setDataList(null);
        }else{
            subAdapter.setDataList((List<Map>)subAreaMap.get(areaCode2));
        }
        // Needed so the new adapter draws the rows just stored in it.
        subAdapter.notifyDataSetChanged();
    }


    class GroupVH extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView arrorImage;
        RelativeLayout rlayout_city;

        public GroupVH(final View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_city_name);
            arrorImage = (ImageView) itemView.findViewById(R.id.tv_city_img);
            rlayout_city = (RelativeLayout) itemView.findViewById(R.id.rlayout_city);
        }

    }


    class ChildVH extends RecyclerView.ViewHolder {
        RecyclerView listArea;

        public ChildVH(View itemView) {
            super(itemView);
            listArea = (RecyclerView) itemView.findViewById(R.id.rv_area_view);
        }

    }
}
