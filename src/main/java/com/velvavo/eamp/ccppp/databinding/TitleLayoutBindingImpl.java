/*
 * Implements the binding for title_layout. The public constructor walks the inflated tree once
 * with mapBindings, putting the five views listed in sViewsWithIds into slots 1 to 5 and the root
 * RelativeLayout into slot 0. It then passes them to the parent in the parent's parameter order.
 * setVariable routes variable id 1 to setData, which stores the TitleBarBean, while
 * executeBindings only clears the dirty flags, so no view is updated from the bean here.
 */
package com.velvavo.eamp.ccppp.databinding;

import android.view.View;

import com.cc.zxy.bean.TitleBarBean;
import com.velvavo.eamp.ccppp.R;

public class TitleLayoutBindingImpl extends TitleLayoutBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ivBack, 1);
        sViewsWithIds.put(R.id.tvLeftBtn, 2);
        sViewsWithIds.put(R.id.tvTitle, 3);
        sViewsWithIds.put(R.id.ivRightItem, 4);
        sViewsWithIds.put(R.id.tvRightBtn, 5);
    }
    private final android.widget.RelativeLayout mboundView0;

    public TitleLayoutBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 6 is the root plus the five id'd views, and it must cover the highest slot number in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private TitleLayoutBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are reordered to fit the constructor. Slot 4 (ivRightItem) goes second and
        // slot 3 (tvTitle) goes last, so each cast has to follow the numbering in sViewsWithIds.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 0x2 and schedules a rebind. hasPendingBindings then reports true until
                // executeBindings resets the flags to 0.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // variable id 1 is the "data" variable
        if (1 == variableId) {
            setData((TitleBarBean) variable);
        }
        else {
            // Any other id returns false, telling the caller the variable was not taken.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(TitleBarBean Data) {
        // Only stores the bean. It sets no dirty bit and requests no rebind, so replacing the data
        // does not by itself change any view.
        this.mData = Data;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always returns false. The parent was given 0 local fields, so no observed field exists.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole pass: mData is not read and no view is written.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
