/*
 * Drops entries whose document id has already appeared, keeping the first occurrence and the
 * original order. Null or empty input yields a new empty list.
 */
package com.cc.zxy.ui.utils;

import com.cc.zxy.bean.HomeNewsBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ZiXunUtils {
    public static List<HomeNewsBean.DataBean> uniqDate(List<HomeNewsBean.DataBean> dataBeanList) {
        List<HomeNewsBean.DataBean> list = new ArrayList<>();
        if (dataBeanList == null||dataBeanList.size()==0)
            return list;
        // Ids are compared with equals and hashCode, so all null ids count as one value and only
        // the first entry with a null id is kept.
        Set<Object> idSet = new HashSet<>();
        for (int i = 0; i < dataBeanList.size(); i++) {
            HomeNewsBean.DataBean dataBean = dataBeanList.get(i);
            if (!idSet.contains(dataBean.getDocumentId())) {
                list.add(dataBean);
                idSet.add(dataBean.getDocumentId());
            }
        }
        return list;
    }
}
