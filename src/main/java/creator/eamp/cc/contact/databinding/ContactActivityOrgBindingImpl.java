/*
 * Concrete binding for contact_activity_org. sViewsWithIds maps view ids to slots in an Object
 * array that mapBindings fills; the private constructor casts those slots to the views that the
 * parent class stores. A long dirty-flag field, guarded by synchronized(this), records pending
 * work: invalidateAll sets it and requests a rebind, hasPendingBindings tests it, and
 * executeBindings only clears it, because no view expressions are bound.
 */
package creator.eamp.cc.contact.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import creator.eamp.cc.contact.BR;
import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.ui.saas.viewmodel.ContactOrgViewModel;

public class ContactActivityOrgBindingImpl extends ContactActivityOrgBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar_app, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.rl_navigation, 3);
        sViewsWithIds.put(R.id.view, 4);
        sViewsWithIds.put(R.id.rv_contacts_navigation, 5);
        sViewsWithIds.put(R.id.sub_contact_content, 6);
        sViewsWithIds.put(R.id.rv_add_recode, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ContactActivityOrgBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: slot 0 for the root plus seven for the mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ContactActivityOrgBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[3]
            , (android.support.v7.widget.RecyclerView) bindings[7]
            , (android.support.v7.widget.RecyclerView) bindings[5]
            , (android.widget.FrameLayout) bindings[6]
            , (android.support.v7.widget.Toolbar) bindings[2]
            , (android.support.design.widget.AppBarLayout) bindings[1]
            , (android.view.View) bindings[4]
            );
        // Slot 0 holds the root LinearLayout, which has no id in the mapping.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root view's tag before setRootTag tags it for this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings report true until executeBindings
                // resets it to 0.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.viewModel is accepted; any other id returns false and changes nothing.
        if (BR.viewModel == variableId) {
            setViewModel((ContactOrgViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ContactOrgViewModel ViewModel) {
        // Stores the reference only; it leaves mDirtyFlags untouched and requests no rebind.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the local field count passed to super is 0), so no
        // change ever causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound to views here; clearing the flags is the whole effect.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
