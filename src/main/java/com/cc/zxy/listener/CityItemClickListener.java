package com.cc.zxy.listener;

import java.util.Map;

/**
 * city is an untyped Map, so callers and implementers must agree on its keys.
 */
public interface CityItemClickListener {
    /**
     *
     * @param city 点击的城市
     * @param selected 是否选择  true：选择  false：取消选择
     */
    void clickItem(Map city,boolean selected);
}
