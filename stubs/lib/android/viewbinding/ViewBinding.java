package android.viewbinding;

import android.view.View;

/**
 * Stand-in for the view-binding runtime (com.android.databinding:viewbinding is not served):
 * the one interface that the data-binding runtime's ViewDataBinding implements.
 */
public interface ViewBinding {
    View getRoot();
}
