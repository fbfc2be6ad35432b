/*
 * Row holder for settings-style lists. It inflates a row layout into a holder and wires a click
 * listener onto a child view, which it finds by id through the base holder's getView.
 */
package com.cc.zxy.ui.adapter.viewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import core.eamp.cc.base.ui.adapter.BaseViewHolder;

/**
 * 设置类列表的行：在通用行上加按 id 设置点击事件。
 */
public class ViewHolder extends BaseViewHolder {

    public ViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    /**
     * Inflates with attachToRoot false, so the list adds the row itself rather than the parent.
     */
    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
