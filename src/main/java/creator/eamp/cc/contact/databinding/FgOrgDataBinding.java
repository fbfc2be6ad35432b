/*
 * Abstract binding for the fg_org_data layout, holding its one RecyclerView. The static inflate
 * and bind methods build an instance from a LayoutInflater or an existing view; overloads without
 * a component pass DataBindingUtil.getDefaultComponent() on to the deprecated ones, which use
 * R.layout.fg_org_data.
 */
package creator.eamp.cc.contact.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import creator.eamp.cc.contact.R;

public abstract class FgOrgDataBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvOrg;

  protected FgOrgDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvOrg) {
    super(_bindingComponent, _root, _localFieldCount);
    // Stored without a null check; the subclass supplies it from the mapped views.
    this.rvOrg = rvOrg;
  }

  @NonNull
  public static FgOrgDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FgOrgDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root is added as parent only when attachToRoot is true; otherwise it serves just for layout
    // parameters.
    return ViewDataBinding.<FgOrgDataBinding>inflateInternal(inflater, R.layout.fg_org_data, root, attachToRoot, component);
  }

  @NonNull
  public static FgOrgDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FgOrgDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and no attachment, so the caller must place binding.getRoot() in the hierarchy.
    return ViewDataBinding.<FgOrgDataBinding>inflateInternal(inflater, R.layout.fg_org_data, null, false, component);
  }

  public static FgOrgDataBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FgOrgDataBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be the root of an fg_org_data layout, because the result of bind is cast to
    // this type.
    return (FgOrgDataBinding)bind(component, view, R.layout.fg_org_data);
  }
}
