/*
 * Resolves the app's data-binding layouts. getLayoutId maps a root view's tag to its R.layout id,
 * and getDataBinder uses that id plus the view to create the matching generated binding class.
 * Both rest on the same nine layouts and the same "layout/<name>_0" tags, and convertBrIdToString
 * turns BR variable ids back into their names. Every table is static and is filled once by a
 * static initializer.
 */
package com.velvavo.eamp.ccppp;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.velvavo.eamp.ccppp.databinding.ActivityCommonSettingBindingImpl;
import com.velvavo.eamp.ccppp.databinding.ActivityFieldEditBindingImpl;
import com.velvavo.eamp.ccppp.databinding.ActivityLoginNewBindingImpl;
import com.velvavo.eamp.ccppp.databinding.ActivityPersonalInfoBindingImpl;
import com.velvavo.eamp.ccppp.databinding.ActivityTextFontChangeBindingImpl;
import com.velvavo.eamp.ccppp.databinding.FgDataBindingImpl;
import com.velvavo.eamp.ccppp.databinding.FgPersonalBindingImpl;
import com.velvavo.eamp.ccppp.databinding.LayoutItemSelectWindowBindingImpl;
import com.velvavo.eamp.ccppp.databinding.TitleLayoutBindingImpl;

import java.util.HashMap;

/**
 * Maps the app's data-binding layouts (found by the root tag "layout/<name>_0") to their binding
 * classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * The internal ids run from 1 to 9 and none is 0, because SparseIntArray.get returns 0 for a
     * key that was never put, and getDataBinder treats 0 as an unknown layout.
     */
    private static final int LAYOUT_ACTIVITYCOMMONSETTING = 1;

    private static final int LAYOUT_ACTIVITYFIELDEDIT = 2;

    private static final int LAYOUT_ACTIVITYLOGINNEW = 3;

    private static final int LAYOUT_ACTIVITYPERSONALINFO = 4;

    private static final int LAYOUT_ACTIVITYTEXTFONTCHANGE = 5;

    private static final int LAYOUT_FGDATA = 6;

    private static final int LAYOUT_FGPERSONAL = 7;

    private static final int LAYOUT_LAYOUTITEMSELECTWINDOW = 8;

    private static final int LAYOUT_TITLELAYOUT = 9;

    /**
     * Translates an R.layout id into the internal id that getDataBinder switches on; it is sized
     * for its nine entries.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

    static {
        // A layout added to the module needs an entry here, a case in getDataBinder and a tag in
        // InnerLayoutIdLookup.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_common_setting, LAYOUT_ACTIVITYCOMMONSETTING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_field_edit, LAYOUT_ACTIVITYFIELDEDIT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_new, LAYOUT_ACTIVITYLOGINNEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_personal_info, LAYOUT_ACTIVITYPERSONALINFO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_text_font_change, LAYOUT_ACTIVITYTEXTFONTCHANGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fg_data, LAYOUT_FGDATA);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fg_personal, LAYOUT_FGPERSONAL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_select_window, LAYOUT_LAYOUTITEMSELECTWINDOW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.title_layout, LAYOUT_TITLELAYOUT);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // For example, R.layout.fg_data gives 6, while a layout id not in the table gives 0 and
        // the method returns null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // The tag is checked against the requested layout, and only for ids this mapper knows.
            final Object tag = view.getTag();
            if (tag == null) {
                // A known layout whose view has no tag throws, unlike an unknown layout id, which
                // only returns null.
                throw new RuntimeException("view must have a tag");
            }
            // Each case accepts only its own layout's tag. Requesting R.layout.fg_data with a view
            // tagged "layout/fg_personal_0" throws IllegalArgumentException and names the tag it
            // received.
            switch (localizedLayoutId) {
                case LAYOUT_ACTIVITYCOMMONSETTING: {
                    if ("layout/activity_common_setting_0".equals(tag)) {
                        return new ActivityCommonSettingBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_common_setting is invalid. Received: " + tag);
                }
                case LAYOUT_ACTIVITYFIELDEDIT: {
                    if ("layout/activity_field_edit_0".equals(tag)) {
                        return new ActivityFieldEditBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_field_edit is invalid. Received: " + tag);
                }
                case LAYOUT_ACTIVITYLOGINNEW: {
                    if ("layout/activity_login_new_0".equals(tag)) {
                        return new ActivityLoginNewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_login_new is invalid. Received: " + tag);
                }
                case LAYOUT_ACTIVITYPERSONALINFO: {
                    if ("layout/activity_personal_info_0".equals(tag)) {
                        return new ActivityPersonalInfoBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_personal_info is invalid. Received: " + tag);
                }
                case LAYOUT_ACTIVITYTEXTFONTCHANGE: {
                    if ("layout/activity_text_font_change_0".equals(tag)) {
                        return new ActivityTextFontChangeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_text_font_change is invalid. Received: " + tag);
                }
                case LAYOUT_FGDATA: {
                    if ("layout/fg_data_0".equals(tag)) {
                        return new FgDataBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fg_data is invalid. Received: " + tag);
                }
                case LAYOUT_FGPERSONAL: {
                    if ("layout/fg_personal_0".equals(tag)) {
                        return new FgPersonalBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fg_personal is invalid. Received: " + tag);
                }
                case LAYOUT_LAYOUTITEMSELECTWINDOW: {
                    if ("layout/layout_item_select_window_0".equals(tag)) {
                        return new LayoutItemSelectWindowBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_item_select_window is invalid. Received: " + tag);
                }
                case LAYOUT_TITLELAYOUT: {
                    if ("layout/title_layout_0".equals(tag)) {
                        return new TitleLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for title_layout is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when the layout id is not one of the nine.
        return null;
    }

    /**
     * Always returns null for an array of root views, whatever the layout id.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // 本模块没有 merge 根布局
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag and an unknown tag both give 0, the value that means no layout.
        if (tag == null) {
            return 0;
        }
        // "layout/title_layout_0" gives R.layout.title_layout; any other suffix, such as "_1",
        // misses and gives 0. tmpVal is unboxed only after the null check.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for ids not in the table, so only 0, 1 and 2 have names.
        return InnerBrLookup.sKeys.get(localId);
    }

    /**
     * A nested holder class, so its table is built the first time convertBrIdToString uses it
     * rather than when the mapper class loads.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(3);

        static {
            // Maps 0, 1 and 2 back to the field names in BR; both must change together.
            sKeys.put(BR._all, "_all");
            sKeys.put(BR.data, "data");
            sKeys.put(BR.viewModel, "viewModel");
        }
    }

    /**
     * Tag-to-layout table for getLayoutId, the reverse of the tags checked in getDataBinder. It
     * too is filled only on first use.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

        static {
            // Keys are matched exactly, including the "layout/" prefix and the "_0" suffix.
            sKeys.put("layout/activity_common_setting_0", R.layout.activity_common_setting);
            sKeys.put("layout/activity_field_edit_0", R.layout.activity_field_edit);
            sKeys.put("layout/activity_login_new_0", R.layout.activity_login_new);
            sKeys.put("layout/activity_personal_info_0", R.layout.activity_personal_info);
            sKeys.put("layout/activity_text_font_change_0", R.layout.activity_text_font_change);
            sKeys.put("layout/fg_data_0", R.layout.fg_data);
            sKeys.put("layout/fg_personal_0", R.layout.fg_personal);
            sKeys.put("layout/layout_item_select_window_0", R.layout.layout_item_select_window);
            sKeys.put("layout/title_layout_0", R.layout.title_layout);
        }
    }
}
