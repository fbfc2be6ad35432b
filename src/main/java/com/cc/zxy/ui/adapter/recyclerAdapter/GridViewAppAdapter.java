/*
 * Turns a list of PublicAccount entries into grid tiles, each showing the account's name, its head
 * image loaded through GlideUtil with the default work icon as placeholder, and an unread badge.
 * The badge appears only on the tile whose id equals one fixed account id, and only when the count
 * from setUnreadInfoList is positive. Neither setter notifies the adapter, so callers refresh it
 * themselves after changing the list or the count. Tile clicks go to one optional
 * OnItemClickListener.
 */
package com.cc.zxy.ui.adapter.recyclerAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.contact.db.entity.PublicAccount;

import java.util.ArrayList;
import java.util.List;

public class GridViewAppAdapter extends RecyclerView.Adapter<GridViewAppAdapter.ViewHolder> {

    private Context context;
    /**
     * Starts empty so getItemCount returns zero before setAppList is called; setAppList replaces
     * this reference rather than copying the entries.
     */
    private List<PublicAccount> appList = new ArrayList<>();
    /**
     * Unread total shown in the badge; zero or a negative value hides it.
     */
    private int unifyToCount = 0;

    public GridViewAppAdapter(Context context) {
        this.context = context;
    }

    public void setAppList(List<PublicAccount> appList) {
        this.appList = appList;
    }

    public void setUnreadInfoList(int countInfoList) {
        this.unifyToCount = countInfoList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_gridview, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        PublicAccount publicAccount = appList.get(position);
        // Example: with unifyToCount 3 the matching tile shows "3" and every other tile hides the
        // badge; the else branch must reset visibility because a recycled holder may still show a
        // badge from an earlier binding.
        if ("igmZjC-CQCmM540VxGomCA".equals(publicAccount.getId()) && unifyToCount > 0) {
            viewHolder.homeAppRemind.setVisibility(View.VISIBLE);
            viewHolder.homeAppRemind.setText(String.valueOf(unifyToCount));
        } else {
            viewHolder.homeAppRemind.setVisibility(View.GONE);
        }

        viewHolder.homeAppTitle.setText(publicAccount.getAppName());
        // 加载应用图标
        GlideUtil.getInstance().loadImage(context, R.drawable.icon_default_work, StrUtils.o2s(publicAccount.getHeadImg()), viewHolder.homeAppImg);
        // 设置点击事件
        if (mOnItemClickListener != null) {
            // A handler is attached only if a listener is registered at bind time, and it reports
            // the position captured at that bind, so a listener set later reaches the tiles only
            // after they are bound again.
            viewHolder.itemView.setOnClickListener(new OnClickAvoidForceListener() {
                @Override
                public void onClickAvoidForce(View view) {
                    mOnItemClickListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count always equals the current list size, with no cap.
        return appList.size();
    }

    //定义一个ViewHolder类，用来管理每个item中控件对象
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView homeAppImg;
        public TextView homeAppTitle;
        public TextView homeAppRemind;

        public ViewHolder(View view) {
            super(view);
            homeAppImg = view.findViewById(R.id.homeAppImg);
            homeAppTitle = view.findViewById(R.id.homeAppTitle);
            homeAppRemind = view.findViewById(R.id.homeAppRemind);
        }
    }

    /**
     * Single listener shared by all tiles; while it is null, newly bound tiles get no click
     * handler.
     */
    private GridViewAppAdapter.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(GridViewAppAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
