/*
 * Holds a search entry row that binds no data; tapping anywhere on the row only shows a fixed
 * toast text through ToastManager. createViewHolder inflates the given layout into the parent
 * without attaching it, as RecyclerView requires for item views.
 */
package com.cc.zxy.ui.adapter.viewHolder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import core.eamp.cc.base.utils.ToastManager;

public class AppSearchViewHolder extends RecyclerView.ViewHolder {

    public AppSearchViewHolder(final Context context, View itemView) {
        super(itemView);

        // Set once at construction, so the same handler stays on the row through recycling.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastManager.getInstance(context).showToast("搜索应用");
            }
        });
    }

    public static AppSearchViewHolder createViewHolder(Context context, int layoutId, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new AppSearchViewHolder(context, view);
    }
}
