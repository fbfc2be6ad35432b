/*
 * RecyclerView adapter that shows PublicAccount entries as app tiles with name and icon, in one of
 * two modes set by adapterTpye. In edit mode every tile shakes and shows a badge, an add icon for
 * "all" and a remove icon otherwise, and badge taps go to itemDelListener; outside edit mode a
 * tile tap opens the app through PubJumpUtils. Long presses go to longClickListener in both modes.
 * setEdit and setDataList only store their values, so the caller has to notify the adapter before
 * rows rebind.
 */
package com.cc.zxy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.zxy.listener.RvItemClickListener;
import com.cc.zxy.listener.RvItemLongClickListener;
import com.cc.zxy.ui.utils.PubJumpUtils;
import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.utils.GlideUtil;

import creator.eamp.cc.contact.db.entity.PublicAccount;

import java.util.List;

public class AppAllRvAdapter extends RecyclerView.Adapter<AppAllRvAdapter.ViewHolder> {

    /**
     * Read when a row is bound and again when a tile is tapped, so a change takes effect for taps
     * at once and for looks only after rebinding.
     */
    private boolean isEdit = false;
    private List<PublicAccount> dataList;
    private Context context;
    private RvItemLongClickListener longClickListener;
    private RvItemClickListener itemDelListener;
    /**
     * Compared with ADAPTER_TYPE_ALL while binding in edit mode, so it must not be null then; any
     * other value, including "follow", gets the remove icon.
     */
    private String adapterTpye;

    public static final String ADAPTER_TYPE_FOLLOW = "follow";
    public static final String ADAPTER_TYPE_ALL = "all";

    public AppAllRvAdapter(Context context, String adapterTpye) {
        this.context = context;
        this.adapterTpye = adapterTpye;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public List<PublicAccount> getDataList() {
        return dataList;
    }

    /**
     * Keeps the caller's list by reference and does not notify; getItemCount treats null as empty.
     */
    public void setDataList(List<PublicAccount> dataList) {
        this.dataList = dataList;
    }

    public void setLongClickListener(RvItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setItemDelListener(RvItemClickListener itemDelListener) {
        this.itemDelListener = itemDelListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_all_app_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final PublicAccount appBean = dataList.get(position);
        holder.tvName.setText(appBean.getAppName());
        GlideUtil.getInstance().loadImage(context, appBean.getIcon2(), holder.ivIcon, R.drawable.logo);

        // The delete icon is always hidden in this adapter; the badge in ivTip takes its role.
        holder.ivDel.setVisibility(View.GONE);
        if (isEdit) {
            startShaking(holder.itemView);
            holder.ivTip.setVisibility(View.VISIBLE);
            if (adapterTpye.equals(ADAPTER_TYPE_ALL)){
                holder.ivTip.setImageResource(R.drawable.ic_add_circle_black_24dp);
            }else{//follow
                holder.ivTip.setImageResource(R.drawable.ic_remove_circle_black_24dp);
            }
        } else {
            // Stops a shake left over on a recycled holder that was last bound in edit mode.
            holder.itemView.clearAnimation();
            holder.ivTip.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.itemLongClick(v, position);
                }
                // Returning false leaves the long press unconsumed, so releasing it can still
                // deliver a click, which the click handler ignores in edit mode.
                return false;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    return;
                }
                PubJumpUtils.pubJumpToMircoAppHome(context, appBean);
            }
        });
        holder.ivTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemDelListener != null) {
                    // Reports the position captured when the row was bound, together with its
                    // entry.
                    itemDelListener.clickItem(appBean, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Rocks the view between -2 and 2 degrees around its centre, 100 ms each way, reversing
     * forever until clearAnimation is called.
     */
    private void startShaking(View v) {
        RotateAnimation rotateAnimation = new RotateAnimation(-2, 2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(100);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        v.startAnimation(rotateAnimation);
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivDel, ivIcon, ivTip;
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_app_name);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            ivTip = (ImageView) itemView.findViewById(R.id.iv_app_tip);
            ivDel = (ImageView) itemView.findViewById(R.id.iv_app_del);
        }
    }
}
