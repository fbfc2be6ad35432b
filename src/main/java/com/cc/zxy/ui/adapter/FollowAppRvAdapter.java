/*
 * Shows followed public accounts, each with its head image and app name. Tapping a row opens that
 * account's micro-app home through PubJumpUtils. setAppList stores the caller's list without
 * copying or notifying, so the caller must refresh the adapter. No edit mode or selection state is
 * kept.
 */
package com.cc.zxy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.zxy.listener.RvItemClickListener;
import com.cc.zxy.ui.utils.PubJumpUtils;
import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.utils.GlideUtil;

import creator.eamp.cc.contact.db.entity.PublicAccount;

import java.util.List;

/**
 * 已关注APP
 */
public class FollowAppRvAdapter extends RecyclerView.Adapter<FollowAppRvAdapter.ViewHolder> {

    private Context context;
    private List<PublicAccount> appList;
    private RvItemClickListener itemClickListener;

    public FollowAppRvAdapter(Context context) {
        this.context = context;
    }

    public void setAppList(List<PublicAccount> appList) {
        this.appList = appList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final PublicAccount publicAccount = appList.get(position);

        // Uses the account's headImg field as the image source, together with the ic_launcher
        // drawable resource.
        GlideUtil.getInstance().loadImage(context, R.drawable.ic_launcher, publicAccount.getHeadImg(), holder.icon);
        // A null or empty app name shows as blank text.
        holder.name.setText(TextUtils.isEmpty(publicAccount.getAppName()) ? "" : publicAccount.getAppName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the entry captured for this row when it was bound.
                PubJumpUtils.pubJumpToMircoAppHome(context,publicAccount);
            }
        });

    }



    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        public ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_app_icon);
            name = (TextView) view.findViewById(R.id.tv_app_name);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return appList ==null ? 0: appList.size();
    }
}
