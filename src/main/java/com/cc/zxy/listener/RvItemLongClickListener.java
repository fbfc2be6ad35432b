package com.cc.zxy.listener;

import android.view.View;

public interface RvItemLongClickListener {
    /**
     * Receives the long-pressed View together with its position, not the item data.
     */
    void itemLongClick(View v, int position);
}
