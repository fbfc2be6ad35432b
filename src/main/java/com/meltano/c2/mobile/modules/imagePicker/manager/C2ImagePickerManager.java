/*
 * Keeps one process-wide picker state: the settings bean and a cabinet of selected images keyed by
 * absolute file path. Picker screens add, look up and remove items through it. The React module
 * clears the cabinet before each pick and reads the selection when the picker returns.
 */
package com.meltano.c2.mobile.modules.imagePicker.manager;

import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImageItemBean;
import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImagePickerBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片选择器的共享状态：配置与已选图片（按文件路径记，跨相册保留，按选择顺序）
 */
public class C2ImagePickerManager {
    private static C2ImagePickerManager mC2ImagePickerManager;

    private C2ImagePickerBean imagePickerBean = new C2ImagePickerBean();
    /**
     * LinkedHashMap keeps insertion order, so results come out in pick order. Re-adding a path
     * that is already present replaces the item but keeps its original position.
     */
    private Map<String, C2ImageItemBean> cabinet = new LinkedHashMap<>();

    /**
     * Creates the single instance lazily on the first call. The static field keeps it, so state
     * carries over between picks unless cleared.
     */
    public static C2ImagePickerManager sharedManager() {
        if (mC2ImagePickerManager == null) {
            mC2ImagePickerManager = new C2ImagePickerManager();
        }
        return mC2ImagePickerManager;
    }

    public C2ImagePickerBean getImagePickerBean() {
        return imagePickerBean;
    }

    /**
     * 已选中时返回已选的那一项，未选中返回 null
     */
    public C2ImageItemBean checkC2ImageItemBeanCabinet(C2ImageItemBean imageItem) {
        // Lookup is by path, so a different bean for the same file still counts as selected.
        return cabinet.get(imageItem.getFile().getAbsolutePath());
    }

    public void addC2ImageItemBeanCabinet(C2ImageItemBean imageItem) {
        cabinet.put(imageItem.getFile().getAbsolutePath(), imageItem);
    }

    public void removeC2ImageItemBeanCabinet(C2ImageItemBean imageItem) {
        cabinet.remove(imageItem.getFile().getAbsolutePath());
    }

    public int getSelectedSize() {
        return cabinet.size();
    }

    public List<C2ImageItemBean> getSelectedC2ImageItemBeans() {
        // Returns a new list, so changing it does not change the selection.
        return new ArrayList<>(cabinet.values());
    }

    public void clearC2ImageItemBeanCabinet() {
        cabinet.clear();
    }
}
