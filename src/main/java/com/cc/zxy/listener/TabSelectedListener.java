package com.cc.zxy.listener;

/**
 * Only selection is reported; no callback exists for deselecting or reselecting a tab.
 */
public interface TabSelectedListener {
    /**
     * 选择了某个tab
     * @param position tab的位置
     */
    void selected(int position);
}
