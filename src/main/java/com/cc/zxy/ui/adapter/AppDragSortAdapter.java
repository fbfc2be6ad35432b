/*
 * RecyclerView adapter for the user's own app tiles, with reordering through itemMove and removal
 * through a delete icon in edit mode. On each bind the entry's shaking flag is set from isEdit and
 * the row's looks, listeners and background are set from it in setViewValue. Outside edit mode a
 * tap records a usage entry through ApplicationTimeUtil and then opens the app; in edit mode taps
 * do nothing and the delete icon removes the entry from dataList itself and reports it to
 * itemDelListener. setEdit and setDataList only store values, so the caller has to notify before
 * rows change.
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
import com.cc.zxy.ui.utils.ApplicationTimeUtil;
import com.cc.zxy.ui.utils.PubJumpUtils;
import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.GlideUtil;

import creator.eamp.cc.contact.db.entity.PublicAccount;

import java.util.Collections;
import java.util.List;

public class AppDragSortAdapter extends RecyclerView.Adapter<AppDragSortAdapter.ViewHolder> {

    private boolean isEdit = false;
    private List<PublicAccount> dataList;
    private RvItemLongClickListener longClickListener;
    private RvItemClickListener itemDelListener;
    public static final String ADAPTER_TYPE_MY = "my";
    private Context context;

    /**
     * The adapterType argument is not stored, so every instance behaves the same whatever type is
     * passed.
     */
    public AppDragSortAdapter(Context context, String adapterType) {
        this.context = context;
    }

    public List<PublicAccount> getDataList() {
        return dataList;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public boolean isEdit() {
        return isEdit;
    }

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
        View v = LayoutInflater.from(context).inflate(R.layout.item_app_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        PublicAccount appBean = dataList.get(position);
        if (isEdit) {
            // The flag is written into the shared PublicAccount object, and setViewValue reads it
            // back to show or hide the delete icon.
            appBean.setShaking(true);
            startShaking(holder.itemView);
        } else {
            appBean.setShaking(false);
            holder.itemView.clearAnimation();
        }
        setViewValue(holder, dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }


    private void setViewValue(final ViewHolder holder, final PublicAccount appBean, final int position) {
        holder.tvName.setText(appBean.getAppName());
        GlideUtil.getInstance().loadImage(context, appBean.getIcon2(), holder.ivIcon, R.drawable.logo);
        // The badge follows each entry's own tip flag, independent of edit mode.
        holder.ivTip.setVisibility(appBean.isTip() ? View.VISIBLE : View.GONE);
        holder.ivDel.setVisibility(appBean.isShaking() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    return;
                }
                // The usage entry carries the current user's id, the "userName" global value and
                // the app's id, name and code, and is recorded before the jump.
                ApplicationTimeUtil.putWYYData(context, DE.getUserId(), DE.getGlobalVar("userName"), appBean.getAppId(), appBean.getAppName(), appBean.getAppCode());
                PubJumpUtils.pubJumpToMircoAppHome(context, appBean);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.itemLongClick(v, position);
                }
                // Returning false leaves the long press unconsumed; the click that may follow is
                // ignored in edit mode.
                return false;
            }
        });
        // Edit mode drops the press highlight by using a transparent background; otherwise the
        // press selector is restored.
        if (isEdit) {
            holder.itemView.setBackgroundResource(com.uuzuche.lib_zxing.R.color.transparent);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.item_press_selector);
        }

        holder.ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    // Acts only in edit mode; outside it the icon is hidden anyway.
                    removeFromSelected(holder);
                }
            }
        });
        // Repeats the result of the shaking check above, because onBindViewHolder has just set
        // shaking to the same value as isEdit.
        if (isEdit) {
            holder.ivDel.setVisibility(View.VISIBLE);
        } else {
            holder.ivDel.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the holder's current adapter position, not the bound one; a tap while that position is
     * unknown is ignored. The listener gets the removed item and its former index.
     */
    private void removeFromSelected(ViewHolder holder) {
        int pos = holder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }

        PublicAccount p = this.dataList.get(pos);
        holder.ivDel.setVisibility(View.GONE);

        notifyItemRemoved(pos);
        // Removes from the list passed to setDataList, so the caller's list shrinks too; the full
        // refresh that follows rebinds every row so the positions captured in click listeners
        // match again.
        this.dataList.remove(pos);
        notifyDataSetChanged();
        if (itemDelListener != null) {
            itemDelListener.clickItem(p, pos);
        }
    }

    /**
     * Moves one entry from fromPosition to toPosition by swapping neighbours, so everything
     * between shifts by one: moving 0 to 2 in [A,B,C,D] gives [B,A,C,D] and then [B,C,A,D]. Equal
     * positions swap nothing but still notify a move.
     */
    void itemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            int i = 0;
            for (i = fromPosition; i < toPosition; i++) {
                Collections.swap(this.dataList, i, i + 1);
            }
        } else {
            int i = 0;
            for (i = fromPosition; i > toPosition; i--) {
                Collections.swap(this.dataList, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Same shake as the other tile adapter: rotation between -2 and 2 degrees about the centre,
     * 100 ms each way, repeating until clearAnimation is called.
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
