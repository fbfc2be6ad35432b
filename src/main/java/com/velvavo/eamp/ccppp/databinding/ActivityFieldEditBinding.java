/*
 * Declares the binding for the activity_field_edit layout, exposing its input field and the
 * binding of an included title layout. The constructor registers that nested binding with
 * setContainedBinding, so the nested binding's rebinds are tied to this one. The static inflate
 * and bind factories resolve R.layout.activity_field_edit through the data binding library, which
 * builds the concrete subclass.
 */
package com.velvavo.eamp.ccppp.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.velvavo.eamp.ccppp.R;

public abstract class ActivityFieldEditBinding extends ViewDataBinding {

    public final EditText etInput;

    /**
     * Holds the binding of the included title layout rather than a plain view; it is bound
     * whenever this binding executes.
     */
    public final TitleLayoutBinding titleLayout;

    protected ActivityFieldEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
        EditText etInput, TitleLayoutBinding titleLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etInput = etInput;
        this.titleLayout = titleLayout;
        setContainedBinding(this.titleLayout);
    }

    /**
     * Uses the default binding component; prefer this form over the deprecated overload that takes
     * a component explicitly.
     */
    public static ActivityFieldEditBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    
    @Deprecated
    public static ActivityFieldEditBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
        Object bindingComponent) {
        return (ActivityFieldEditBinding)inflateInternal(inflater, R.layout.activity_field_edit, root, attachToRoot, bindingComponent);
    }

    /**
     * Inflates with no parent and attachToRoot false.
     */
    public static ActivityFieldEditBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    
    @Deprecated
    public static ActivityFieldEditBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        return (ActivityFieldEditBinding)inflateInternal(inflater, R.layout.activity_field_edit, null, false, bindingComponent);
    }

    /**
     * Wraps an existing view tree inflated from activity_field_edit.
     */
    public static ActivityFieldEditBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    
    @Deprecated
    public static ActivityFieldEditBinding bind(View view, Object bindingComponent) {
        return (ActivityFieldEditBinding)bind(bindingComponent, view, R.layout.activity_field_edit);
    }
}
