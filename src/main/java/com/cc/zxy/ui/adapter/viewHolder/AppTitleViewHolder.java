/*
 * Holds a section title row whose text goes into the TextView with id tv_type; createViewHolder
 * inflates the given layout without attaching it to the parent, and setValue writes the title.
 */
package com.cc.zxy.ui.adapter.viewHolder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvavo.eamp.ccppp.R;

public class AppTitleViewHolder extends RecyclerView.ViewHolder {
    private TextView textView;

    public AppTitleViewHolder(Context context, View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.tv_type);
    }

    public static AppTitleViewHolder createViewHolder(Context context, int layoutId, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new AppTitleViewHolder(context, view);
    }

    public void setValue(String value) {
        // Null or empty values are ignored, so a recycled holder keeps the title from its previous
        // binding instead of being cleared.
        if (!TextUtils.isEmpty(value)) {
            textView.setText(value);
        }
    }
}
