/*
 * Implements the binding for layout_item_select_window. The public constructor walks the inflated
 * tree once with mapBindings, placing each view that sViewsWithIds lists at a fixed slot, then
 * passes slots 1 and 2 up to the parent and keeps slot 0, the root FrameLayout. The layout has no
 * bound data, so the dirty-flag cycle is minimal: invalidateAll sets one bit and requests a
 * rebind, and executeBindings only clears the flags.
 */
package com.velvavo.eamp.ccppp.databinding;

import android.view.View;

import com.velvavo.eamp.ccppp.R;

public class LayoutItemSelectWindowBindingImpl extends LayoutItemSelectWindowBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array, with layoutItems at 1 and tv_cancel at
     * 2. Slot 0 holds the root.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.layoutItems, 1);
        sViewsWithIds.put(R.id.tv_cancel, 2);
    }
    private final android.widget.FrameLayout mboundView0;

    public LayoutItemSelectWindowBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 3 is the array size: the root plus the two id'd views. It has to grow together with
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutItemSelectWindowBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the root's tag before setRootTag records this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so that a first binding pass is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this class ever sets.
                mDirtyFlags = 0x1L;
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
        // Returns true for every id and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is the whole pass, because no view takes a bound value.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
